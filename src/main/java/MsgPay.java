/*
 * Charges for game features by sending premium text messages and keeps one integer of payment
 * progress in a record store. The constructor reads a bundled resource for the game ID, the game
 * info, the message command and the destination port, replacing the static defaults. payTwoYuan
 * sends a single message. paySixYuan chains one to three sends and writes a progress marker after
 * each success, so a later call resumes after the last completed step. getPassedLevel, saveToRMS
 * and isHasRecord each open and close the same store and work on its first record.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotOpenException;

public final class MsgPay {
	/**
	 * These static defaults are overwritten by getGameInfo whenever the resource reads through, so
	 * creating any MsgPay changes them for every instance.
	 */
	private static String DICTATE_2 = "J 236";			        // 给定的短信指令，在MsgPay()中读入
	private static int PORT_1066 = 106610985;				       // 给定的短信端口，在MsgPay()中读入

	/** 不同等级需要短信关数  */	
	public int SEND_AMOUNT1 = 101;
	/**
	 * These are the progress markers paySixYuan stores after its first, second and third send; its
	 * checks compare against the literals 101 and 102, so the fields must keep those values for
	 * resuming to work.
	 */
	public int SEND_AMOUNT2 = 102;
	public int SEND_AMOUNT3 = 103;	
	
	public static final byte PM_CHALLENGE = 0xf;			     // 例子: 试玩短信消息
	public static final byte PM_SECONDACTOR = 0x10;			   // 例子: 试玩短信消息

	private static final String strRecordName = "payRecode";	
	private String strGameID = null;		                  // 游戏编号
	private String strGameInfo = null;		                 // 游戏信息，目前未用到

	
	// 以下是可以调用的方法, 可以根据需要进行调用
	public MsgPay() {			    	// 返回值 无，完成初始化功能，包括短信指令、端口和游戏标识等值的初始化
		setGameID();
	}
	
	/**
	 * If the resource is absent, or a read fails before the info string is built, both ID and info
	 * fall back to NOFILE, even when the ID int was already read.
	 */
	private void setGameID() {
		String strTemp = getGameInfo();
		if (strTemp != null) {
			strGameInfo = strTemp;
		} else {
			strGameID = "NOFILE";
			strGameInfo = "NOFILE";
		}
	}	
	
	private String getGameInfo() {
		String info_temp = null;

		// The resource must hold, in order, an int ID, two more ints, a UTF command string and an
		// int port; the stream is wrapped before the null check but only read when present.
		InputStream io = getClass().getResourceAsStream("w.w");
		DataInputStream dis = new DataInputStream(io);
		if (io != null) {
			try {
				int indTemp1 = dis.readInt();
				strGameID = String.valueOf(indTemp1);
				int indTemp2 = dis.readInt(); 
				indTemp1 = dis.readInt();
				// The char and the String concatenate, so ints 7, 3 and 5 give "G7W3PS5". An
				// IOException after this line leaves the info set, while the command or port keep
				// whatever was read before the failure.
				info_temp = 'G' + strGameID + 'W' + indTemp2 + "PS" + indTemp1;
				DICTATE_2 = dis.readUTF();	
					
				PORT_1066 = dis.readInt();
				
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				try {
					dis.close();
					io = null; 
					dis = null;	
				} catch (IOException e) {
					e.printStackTrace();	
				}
			}
		}
		return info_temp;
	}


	/**
	 * 获取游戏编号
	 * @return String 返回游戏编号。
	 */
	public String getGameID() {
		return strGameID;
	}
	

	/**
	 * 玩家支付 2 元以使用游戏功能
	 * @param byKind 游戏信息
	 * @return byte 返回短信发送情况,详见短信发送情况值
	 */
	public byte payTwoYuan(byte byKind) {
		// The payload is the command followed by byKind in decimal, so a byKind of 15 appends
		// "15".
		return sendMessage(PORT_1066, DICTATE_2, String.valueOf(byKind));
	}
	
	/**  
	 * 玩家支付 6 元以使用游戏功能
	 * @param byKind 游戏信息
	 * @return byte 返回短信发送情况,详见短信发送情况值
	 */
	public byte paySixYuan(byte byKind) {
		// Trace: with no stored marker (-1), the first send is followed by storing 101 and a
		// second send, then 102 and a third send, then 103. Starting at 101 it sends twice,
		// starting at 102 once, and starting at 103 three times. Any failed send returns its code
		// at once and leaves the last marker in place.
		byte byPayTemp = payTwoYuan(byKind);
		
		if (byPayTemp != SEND_SUCCESS) {
			return byPayTemp;
		}
		
		if (byPayTemp == SEND_SUCCESS && getPassedLevel() != 101 && getPassedLevel() != 102 ) {
			saveToRMS(SEND_AMOUNT1);
			byPayTemp = payTwoYuan(byKind);
		}
		
		if (byPayTemp != SEND_SUCCESS) {
			return byPayTemp;
		}
		
		if (byPayTemp == SEND_SUCCESS && getPassedLevel() == 101) {
			saveToRMS(SEND_AMOUNT2);
			byPayTemp = payTwoYuan(byKind);
		}
		
		if (byPayTemp != SEND_SUCCESS) {
			return byPayTemp;
		}

		if (byPayTemp == SEND_SUCCESS) {
			saveToRMS(SEND_AMOUNT3);
		}
		return SEND_SUCCESS;
	}
	 
	/**
	 * 发送短信: 短信指令加游戏信息发到短信端口
	 * @param iPort 短信端口
	 * @param strDictate 给定的短信指令
	 * @param strgGameInfo 游戏信息
	 * @return 短信发送情况
	 */
	private byte sendMessage(int iPort, String strDictate, String strgGameInfo) {
		MessageConnection conn = null;
		try {
			// Each call opens its own connection to the port number. A SecurityException maps to
			// SEND_USERCANCLE, and any other exception maps to SEND_FAIL. Errors while closing are
			// ignored, so they never change the returned code.
			conn = (MessageConnection) Connector.open("sms://" + iPort);
			TextMessage msg = (TextMessage) conn.newMessage(MessageConnection.TEXT_MESSAGE);
			msg.setPayloadText(strDictate + strgGameInfo);
			conn.send(msg);
			return SEND_SUCCESS;
		} catch (SecurityException e) {		// 玩家拒绝了发短信的权限
			return SEND_USERCANCLE;
		} catch (Exception e) {
			return SEND_FAIL;
		} finally {
			try {
				if (conn != null)
					conn.close();
			} catch (IOException e) {
			}
		}
	}
	 
	/**
	 * @return 支付记录存储中是否已有记录
	 */
	public boolean isHasRecord() {
		boolean bHasRecordTemp = false;
		try {
			// Opening with create set to true makes an empty store if none exists, so this check
			// never fails on a first run. Any store error yields false.
			RecordStore rms = RecordStore.openRecordStore(strRecordName, true);
			bHasRecordTemp = (rms.getNumRecords() > 0);
			rms.closeRecordStore();
		} catch (RecordStoreNotOpenException e) {
			e.printStackTrace();
		} catch (RecordStoreException e) {
			e.printStackTrace();
		}
	
		return bHasRecordTemp;
	}
	
	/**
	 * @return 当前关卡数
	 */
	public int getPassedLevel() {
		// The method returns -1 when the store has no records or on any error; otherwise it
		// returns the first int of record 1.
		int iLeveltemp = -1;
		try {
			RecordStore rms = RecordStore.openRecordStore(strRecordName, true);
			if (rms.getNumRecords() > 0) {
				byte[] bMovementtemp = rms.getRecord(1);
				ByteArrayInputStream bais = new ByteArrayInputStream(bMovementtemp);
				DataInputStream ds = new DataInputStream(bais);
				iLeveltemp = ds.readInt();
				ds.close();
				bais.close();
			}
			if (rms != null) {
				rms.closeRecordStore();
			}
		} catch (RecordStoreNotOpenException e) {
			e.printStackTrace();
		} catch (RecordStoreException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	
		return iLeveltemp;
	}
	
	/**
	 * @param iLevelPass 当前关卡数
	 */
	public void saveToRMS(int iLevelPass) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream( baos );
		RecordStore rms = null;
		try {
			dos.writeInt(iLevelPass);
			dos.flush();
	
			byte[] b = baos.toByteArray();
			rms = RecordStore.openRecordStore(strRecordName, true);
			// The store is meant to hold a single record: record 1 is overwritten once anything
			// exists, and the first add in a new store gets ID 1, which getPassedLevel reads back.
			if (rms.getNumRecords() > 0) {
				rms.setRecord(1, b, 0, b.length);
			} else {
				rms.addRecord(b, 0, b.length);
			}
			baos.close();
			dos.close();
		} catch (RecordStoreNotOpenException e) {
			e.printStackTrace();
		} catch (InvalidRecordIDException e) {
			e.printStackTrace();
		} catch (RecordStoreException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (rms != null)
					rms.closeRecordStore();	// 写入出错时也要关闭记录存储
			} catch (RecordStoreException e) {
				e.printStackTrace();
			}
		}
	}
	
	public static final byte PM_RELIVE_TIME = 0xC;       // 游戏运行时间再生机会
	public static final byte PM_GAMEMONEY = 0xD;         // 游戏功能开放	
	public static final byte PM_ONCE = 0xe;              // 一次性扣费版本
	public static final byte PM_PERLEVEL = 0xa;          // 确认开始本局游戏
	public static final byte PM_THING_SKILL = 0xb;       // 全局防护符
	/**
	 * These are sendMessage's result codes. SmsPayThread tests for success with the literal 0.
	 */
	public static final byte SEND_SUCCESS = 0;						// 发送成功
	public static final byte SEND_USERCANCLE = 1;					// 玩家取消
	public static final byte SEND_FAIL = 2;							// 发送失败
	public static final byte SEND_NOREC = -1;                       // 尚未发送
	
	static final String[] strPayFail = {"原因可能如下:",
		"并非中国移动用户", "电话卡已经过期", "余额不足", "信号不足", "其它"};								// 出现错误是的辅助信息
	private static String strGameName = "游戏名";	
	static final String strPayFailMore = "如果按支付后,直接转到用户取消页面,"
		+ "请按下面步骤设置:^完全退出游戏,然后游戏->"+ strGameName 
		+ "->右软键更多->权限->信息功能->选择'每次询问',再重新打开'" + strGameName
		+ "'就可以付费,并进行游戏.^本游戏收费暂时不支持索爱K700C,K300C,诺基亚的QD和7650";		// 出现错误是的辅助信息
}
