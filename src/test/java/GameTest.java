import static org.junit.Assert.*;

import javax.microedition.lcdui.Display;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

// 按名字顺序运行: 最后一个测试结束 MIDlet
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class GameTest {
	static NVCanvas c;

	@BeforeClass
	public static void start() throws Exception {
		org.microemu.app.Headless.main(new String[] {"--usesystemclassloader", "nv"});
		c = nv.instance.nv;
	}

	static void waitFor(String what, java.util.concurrent.Callable<Boolean> cond) throws Exception {
		for (long end = System.currentTimeMillis() + 20000; !cond.call(); Thread.sleep(2))
			assertTrue(what, System.currentTimeMillis() < end);
	}

	/** 等到付费提示 (未付费) */
	static void prompt() throws Exception {
		c.SMS_SUCCESS = false;
		c.smsSubState = 0;
		waitFor("prompt", () -> c.flash == c.dif.flashHave.length);
	}

	@Test
	public void a_gameStartsOnTheCanvas() throws Exception {
		waitFor("canvas shown", () -> Display.getDisplay(nv.instance).getCurrent() == c);
	}

	@Test
	public void b_flashesPlayThreeRoundsEachThenThePrompt() throws Exception {
		prompt();
		c.flash = 0;
		int[] frames = {2, 3, 4, 5};	// gameFlash_13, 14, 1 (flash 10), 3 (flash 9)
		int last = c.sendtime;
		for (int i = 0; i < frames.length; i++) {
			final int next = i + 1;
			waitFor("flash " + i, () -> c.flash == next);
			assertEquals("ticks of flash " + i, 3 * frames[i], c.sendtime - last);
			last = c.sendtime;
		}
		Thread.sleep(300);
		assertEquals(4, c.flash);
		assertEquals(0, c.smsSubState);
	}

	@Test
	public void c_confirmPaysAndComesToItsResult() throws Exception {
		prompt();
		c.keyPressed(-6);
		assertTrue(c.smsSubState > 0);
		waitFor("result", () -> c.smsSubState >= 2);
		assertEquals(2, c.smsSubState);
		assertTrue(c.SMS_SUCCESS);
	}

	@Test
	public void z_backEndsTheMidlet() throws Exception {
		prompt();
		c.keyPressed(-7);
		assertNull(nv.instance);
	}
}
