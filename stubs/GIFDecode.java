/*
 * GIFDecode 的替代实现 (stubs/): 原解码器无处可得, 这里只有 gameDif 调用的方法,
 * 交给运行模拟器的 Java 自带的 GIF 读取器 (javax.imageio) 解出每一帧, 再生成 MIDP 图片.
 */
import java.awt.image.BufferedImage;
import java.io.InputStream;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.microedition.lcdui.Image;

public class GIFDecode {
	private Image[] frames = new Image[0];

	public void read(InputStream in) {
		try {
			ImageReader reader = ImageIO.getImageReadersByFormatName("gif").next();
			reader.setInput(ImageIO.createImageInputStream(in));
			frames = new Image[reader.getNumImages(true)];
			for (int i = 0; i < frames.length; i++) {
				BufferedImage b = reader.read(i);
				int w = b.getWidth(), h = b.getHeight();
				frames[i] = Image.createRGBImage(b.getRGB(0, 0, w, h, null, 0, w), w, h, true);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public int getFrameCount() {
		return frames.length;
	}

	public Image getFrame(int n) {
		return frames[n];
	}
}
