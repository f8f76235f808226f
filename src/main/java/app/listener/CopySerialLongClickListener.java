/*
 * Long-press handler that copies the fragment's userId to the clipboard and confirms this with a
 * short toast.
 */
package app.listener;

import android.view.View;
import android.widget.Toast;

import app.cache.ClipboardHelper;

public final class CopySerialLongClickListener implements View.OnLongClickListener {
    public final AboutMeFragment fragment;

    public CopySerialLongClickListener(AboutMeFragment fragment) {
        this.fragment = fragment;
    }

    @Override // android.view.View.OnLongClickListener
    public final boolean onLongClick(View v) {
        ClipboardHelper.getInstance().copy(this.fragment.userId);
        Toast.makeText(this.fragment.context, "已复制序列号到剪切板", Toast.LENGTH_SHORT).show();
        // Returning true consumes the long press, so no click follows it.
        return true;
    }
}
