package app.listener;

import android.content.Context;
import android.widget.Toast;

public final class ChargeResultToast implements Runnable {

    public final int code;

    public final String message;

    public final ChargeOwner owner;

    public ChargeResultToast(ChargeOwner chargeOwner, int i, String str) {
        this.owner = chargeOwner;
        this.code = i;
        this.message = str;
    }

    @Override // java.lang.Runnable
    public final void run() {
        Context context;
        String str;
        if (this.code != 0) {
            context = this.owner.host.context;
            StringBuilder builder = android.support.v4.media.a_2.h("chargeVip发生错误：");
            builder.append(this.message);
            str = builder.toString();
        } else {
            context = this.owner.host.context;
            str = "chargeVip成功,请刷新";
        }
        Toast.makeText(context, str, 0).show();
    }
}
