/*
 * A full-screen canvas that first plays the animations listed in dif.flashHave, one after another,
 * and then shows a pay-by-SMS prompt with its sending, success and failure pages. A background
 * thread adds one to sendtime about every 100 ms and asks for a repaint, so paint both steps the
 * animations and checks the resume delay. keyPressed ignores keys while animations play; on the
 * prompt, confirm sets smsSubState to 1 and starts SmsPayThread with this canvas. The state fields
 * are package-visible, and the tests set and read them directly.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class NVCanvas extends Canvas implements Runnable {
	int PM = MsgPay.PM_GAMEMONEY;	// 计费点: 游戏功能开放
	int smsSubState = 0;	// 0 付费提示 1 发送中 2 已发送 3 发送失败
	int sendtime = 0;	// 当前状态经过的帧数
	boolean SMS_SUCCESS = false;	// 是否已付费

	gameDif dif = new gameDif();
	int flash = 0;	// 当前播放的Flash序号

	NVCanvas() {
		setFullScreenMode(true);	// 全屏, 软键才会送到 keyPressed
		new Thread(this).start();
	}

	/**
	 * Runs for the life of the app; the 100 ms sleep sets the tick rate that the 20-tick delay in
	 * paint relies on.
	 */
	public void run() {
		while (true) {
			sendtime++;
			repaint();
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
			}
		}
	}

	protected void paint(Graphics g) {
		int w = getWidth(), h = getHeight();
		g.setColor(0);
		g.fillRect(0, 0, w, h);
		// Rewinds to the first animation only once all have finished, payment has succeeded and
		// more than 20 ticks have passed; for example, sendtime 21 restarts the sequence.
		if (SMS_SUCCESS && sendtime > 20 && flash == dif.flashHave.length)	// 已付费, 两秒后继续游戏
			flash = 0;
		// While an animation is pending, the early return keeps the prompt text from being drawn;
		// the next animation starts only after gifPaint returns true and the current one is freed.
		if (flash < dif.flashHave.length) {	// 播放本波的Flash
			int f = dif.flashHave[flash];
			if (dif.initGIF(f))
				dif.initAni(f);
			if (dif.gifPaint(g, w / 2, h / 2, Graphics.HCENTER | Graphics.VCENTER)) {
				dif.delGIF();
				flash++;
			}
			return;
		}
		g.setColor(0xffffff);
		g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
		if (smsSubState == 0) {
			drawText(g, "游戏功能开放:发送一条短信(2元)即可继续游戏", 2);
			g.drawString("确定", 2, h, Graphics.BOTTOM | Graphics.LEFT);
			g.drawString("返回", w - 2, h, Graphics.BOTTOM | Graphics.RIGHT);
		} else if (smsSubState == 1) {
			drawText(g, "短信发送中,请稍候...", 2);
		} else if (smsSubState == 2) {
			drawText(g, "支付成功!", 2);
		} else {
			// Each failure line starts at the y returned by the previous drawText, so the lines
			// stack.
			int y = 2;
			for (int i = 0; i < MsgPay.strPayFail.length; i++)
				y = drawText(g, MsgPay.strPayFail[i], y);
			drawText(g, MsgPay.strPayFailMore, y);
		}
	}

	/** 按屏宽自动换行, '^' 处另起一行, 返回下一行的 y */
	private int drawText(Graphics g, String s, int y) {
		Font font = g.getFont();
		int start = 0;
		for (int i = 0; i <= s.length(); i++) {
			// The width test includes character i, so a line breaks before the character that
			// would pass the 2 px margins; i == length is checked first, so substringWidth never
			// reads past the end.
			if (i == s.length() || s.charAt(i) == '^'
					|| font.substringWidth(s, start, i - start + 1) > getWidth() - 4) {
				g.drawString(s.substring(start, i), 2, y, Graphics.TOP | Graphics.LEFT);
				y += font.getHeight();
				// Skips the '^' itself, but a width break starts the next line with character i;
				// "ab^cd" draws "ab" and "cd" and returns y plus two font heights.
				start = (i < s.length() && s.charAt(i) == '^') ? i + 1 : i;
			}
		}
		return y;
	}

	protected void keyPressed(int key) {
		if (flash < dif.flashHave.length)
			return;
		if (smsSubState == 3) {	// 任意键返回付费提示
			smsSubState = 0;
		} else if (smsSubState == 0) {
			// -6 and -7 are raw soft-key codes matching the bottom-left and bottom-right labels
			// drawn in paint.
			if (key == -6 || getGameAction(key) == FIRE) {
				// The state leaves 0 before the thread starts, so a second press cannot start
				// another payment; keys in states 1 and 2 do nothing.
				smsSubState = 1;
				new SmsPayThread(this).start();
			} else if (key == -7) {
				nv.quitApp();
			}
		}
	}
}
