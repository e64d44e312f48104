package unnamed;

import android.content.Context;
import android.widget.Toast;

/** The JS side's cloud service: its toasts, and cancelling the one still shown. */
public class AjxCloudServiceImpl implements AjxCloudService {
    private final Context context;
    private Toast toast;

    public AjxCloudServiceImpl(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    public void cancel() {
        if (toast != null) {
            toast.cancel();
            toast = null;
        }
    }

    @Override
    public void showToast(String text) {
        cancel();
        toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        toast.show();
    }
}
