/**
 * Runs one payTwoYuan payment off the UI thread, then sets the canvas's smsSubState to 2 and
 * SMS_SUCCESS on success, or smsSubState to 3 otherwise, resetting sendtime.
 */
class SmsPayThread extends Thread {

    private final NVCanvas canvas;

    SmsPayThread(NVCanvas canvas) {
        this.canvas = canvas;
    }

    public void run() {
        byte ms = new MsgPay().payTwoYuan((byte) canvas.PM);
        if (ms == 0) {
            canvas.smsSubState = 2;
            canvas.sendtime = 0;
            canvas.SMS_SUCCESS = true;
        } else {
            canvas.smsSubState = 3;
            canvas.sendtime = 0;
        }
    }
}
