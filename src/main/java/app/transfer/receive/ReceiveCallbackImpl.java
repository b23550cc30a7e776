package app.transfer.receive;

import com.telrevan.xender.filetransfer.Activities.ActualReceiving_Activity;

/**
 * The receiving screen's callback. It only holds what it is given; FileReceiver draws progress
 * only when it has one.
 */
public class ReceiveCallbackImpl implements ReceiveCallback {
    public final ActualReceiving_Activity activity;
    public final Object extra;
    public final boolean option;

    public ReceiveCallbackImpl(ActualReceiving_Activity activity, Object extra, boolean option) {
        this.activity = activity;
        this.extra = extra;
        this.option = option;
    }
}
