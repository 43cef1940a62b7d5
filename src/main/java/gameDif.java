/*
 * Plays a GIF from the gameflash resources. initAni or initGIF loads a decoder once. gifPaint then
 * draws one frame per call and reports the end after three passes. delGIF drops the decoder so the
 * next init can load another file.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class gameDif {
	private GIFDecode gifd = null;
	private int ind;//当前播放桢序号
	private int xunhuan = 0;//动画循环播放次数

	private int gifCount;

	private Image frame;
	
	/**一级波 	所需Flash*/
	int[] flashHave = {13,14,10,9
	};
	/**
	 * 一级波	灵魂卷终场 调用动画
	 * @return 动画已初始化过时返回 true
	 */
	boolean initAni(int indFlash){
		if(gifd!=null)
			return true;
		gifd = new GIFDecode();
		String name = "/gameflash/gameFlash_"+ indFlash +".gif";
		gifd.read( getClass().getResourceAsStream(name));
		ind = 0;
		gifCount = gifd.getFrameCount();
		return false;
	}
	/**
	 * Flash 10 or 0 loads file 1 and 9 loads file 3. Any other value returns true without loading.
	 * Unlike initAni, this method returns false both when it loads and when a decoder already
	 * exists.
	 */
	boolean initGIF(int indFlash){
		if(indFlash==10 || indFlash==0)
			indFlash = 1;
		else if(indFlash==9)
			indFlash = 3;
		else return true;
		
		if(gifd!=null)
			return false;
		gifd = new GIFDecode();
		String name = "/gameflash/gameFlash_"+ indFlash +".gif";
		gifd.read( getClass().getResourceAsStream(name));
		ind = 0;
		gifCount = gifd.getFrameCount();
		return false;
	}
	boolean gifPaint(Graphics g,int x,int y,int anchor){
		if(gifd==null)
			return true;
		frame = gifd.getFrame( ind );// 可根据需要进行循环控制，定制自己的动画。
		ind++;
//		 循环3次完成闪烁过程
		if (ind >= gifCount) {
			ind = 0;
			xunhuan++;
			if(xunhuan>2){
				ind = 0;
				xunhuan = 0;
				return true;
			}
		}
		g.drawImage(frame,x,y,anchor);
		return false;
	}
	void delGIF(){
		if(gifd!=null){
			gifd = null;
			frame = null;
		}
		gifCount = 0;
	}
}
