/*
 * JUnit tests that start the app once in a headless MicroEmulator, take its canvas and drive it by
 * setting its fields and calling keyPressed directly. Painting and payment run on other threads,
 * so results are polled with waitFor instead of being checked at once. Before each test, the
 * stored payment record is deleted and the SMS stub is reset to refuse sends and hold no messages.
 * The MsgPay tests call paySixYuan straight away, with no canvas involved.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.wireless.messaging.TextMessage;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.cldc.sms.Connection;

// 按名字顺序运行: 最后一个测试结束 MIDlet
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class GameTest {
	/**
	 * Shared by all tests, so each test inherits the canvas state left by the one before; prompt
	 * resets it.
	 */
	static NVCanvas c;

	@BeforeClass
	public static void start() throws Exception {
		org.microemu.app.Headless.main(new String[] {"--usesystemclassloader", "nv"});
		c = nv.instance.canvas;
	}

	@Before
	public void reset() {
		// Deleting a store that does not exist throws, which is ignored so that a first run also
		// works.
		try {
			RecordStore.deleteRecordStore("payRecode");
		} catch (RecordStoreException e) {
		}
		Connection.deliver = false;
		Connection.sent.removeAllElements();
	}

	static void waitFor(String what, java.util.concurrent.Callable<Boolean> cond) throws Exception {
		// The condition is checked before any sleep, so one that is already true returns at once;
		// otherwise it polls every 2 ms and fails after 20 s.
		for (long end = System.currentTimeMillis() + 20000; !cond.call(); Thread.sleep(2))
			assertTrue(what, System.currentTimeMillis() < end);
	}

	/** 等到付费提示 (未付费) */
	static void prompt() throws Exception {
		// Clearing SMS_SUCCESS stops paint from rewinding the animations, so waiting for flash to
		// reach the end cannot loop.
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
			// Each animation must take three ticks per frame, for example 2 frames take 6 ticks.
			assertEquals("ticks of flash " + i, 3 * frames[i], c.sendtime - last);
			last = c.sendtime;
		}
		// After about three more ticks, the canvas must still be on the unpaid prompt with no
		// replay.
		Thread.sleep(300);
		assertEquals(4, c.flash);
		assertEquals(0, c.smsSubState);
	}

	@Test
	public void c_promptUnpaidFailsAndAnyKeyReturns() throws Exception {
		prompt();
		// reset left deliver false, so the stub's send throws and the payment must end in state 3.
		c.keyPressed(-6);
		// Waiting for either result lets the next assertion report which one happened.
		waitFor("result", () -> c.smsSubState >= 2);
		assertEquals(3, c.smsSubState);
		assertFalse(c.SMS_SUCCESS);
		c.keyPressed(Canvas.KEY_NUM5);
		assertEquals(0, c.smsSubState);
	}

	@Test
	public void d_promptPaidSendsOneMessage() throws Exception {
		prompt();
		// Lets send succeed and record the message, so its address and text can be checked.
		Connection.deliver = true;
		c.keyPressed(-6);
		waitFor("result", () -> c.smsSubState >= 2);
		assertEquals(2, c.smsSubState);
		assertTrue(c.SMS_SUCCESS);
		assertEquals(1, Connection.sent.size());
		TextMessage m = (TextMessage) Connection.sent.elementAt(0);
		assertEquals("sms://106610985", m.getAddress());
		assertEquals("J 236" + MsgPay.PM_GAMEMONEY, m.getPayloadText());
	}

	@Test
	public void e_paySixYuanSendsThreeAndSaves103() {
		Connection.deliver = true;
		MsgPay pay = new MsgPay();
		// A full payment must send three messages and save passed level 103.
		assertEquals(MsgPay.SEND_SUCCESS, pay.paySixYuan(MsgPay.PM_ONCE));
		assertEquals(3, Connection.sent.size());
		assertEquals(103, pay.getPassedLevel());
	}

	@Test
	public void f_paySixYuanResumesFromASavedStep() {
		Connection.deliver = true;
		MsgPay pay = new MsgPay();
		// Saving 101 leaves 2 messages owed and saving 102 leaves 1, so each must resume and still
		// reach 103.
		for (int level = 101; level <= 102; level++) {
			Connection.sent.removeAllElements();
			pay.saveToRMS(level);
			assertEquals(MsgPay.SEND_SUCCESS, pay.paySixYuan(MsgPay.PM_ONCE));
			assertEquals("owed from " + level, 103 - level, Connection.sent.size());
			assertEquals(103, pay.getPassedLevel());
		}
	}

	@Test
	public void g_paySixYuanSavesNothingWhenUnpaid() {
		MsgPay pay = new MsgPay();
		// deliver is false, so the first send fails and no record may be written.
		assertEquals(MsgPay.SEND_FAIL, pay.paySixYuan(MsgPay.PM_ONCE));
		assertFalse(pay.isHasRecord());
	}

	@Test
	public void h_gameIdComesFromWw() {
		assertEquals("1", new MsgPay().getGameID());
	}

	@Test
	public void z_backEndsTheMidlet() throws Exception {
		prompt();
		c.keyPressed(-7);
		assertNull(nv.instance);
	}
}
