/*
 * Turns dialog settings into a populated alert view and routes button taps to listeners.
 * AlertParams.apply copies the title, message, icon and button settings into the controller's
 * fields, and can build a ListView. installContent then inflates the layout into the AlertViewNew,
 * and setupPanels reads those fields to fill or hide the content, button and title panels. Each
 * button listener is wrapped in a Message aimed at ButtonHandler, and the shared click listener
 * copies and sends the one for the tapped button. Settings stored before installContent shape the
 * layout, while later setTitle and setMessage calls also update the bound views directly.
 */
package unnamed;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.autonavi.minimap.common.R;
import com.valdevia.global.AMapAppGlobal;
import com.valdevia.widget.ui.AlertViewNew;
import com.valdevia.widget.ui.MaxHeightScrollView;

import java.lang.ref.WeakReference;

/**
 * Builds the content of an {@link AlertViewNew} and dispatches its button clicks.
 */
public class AlertController {
    public final Context context;
    public final AlertViewNew alertView;
    /**
     * ButtonHandler goes through Handler's no-argument constructor, which binds to the calling
     * thread's Looper, so the controller must be built on a thread that has one.
     */
    public Handler handler;
    /**
     * These layout ids are fixed in the constructor and read at inflate time, so a change only
     * takes effect if it is made before installContent or createListView.
     */
    public int listLayoutId;
    public int listItemLayoutId;
    public int layoutId;

    /**
     * Set by AlertParams.createListView. setupScrollContent reads it only when the message is
     * null, and then swaps it in for the scroll view.
     */
    public ListView listView;
    public LinearLayout topPanel;
    public TextView titleView;
    public TextView messageView;
    public ScrollView scrollView;
    public ImageView iconView;
    public ListAdapter listAdapter;

    /**
     * Null until installContent runs, so playAnimation must come after it.
     */
    public View parentPanel;
    public CharSequence title;
    public CharSequence message;
    public CharSequence positiveText;
    public View customTitleView;
    public CharSequence negativeText;
    public CharSequence neutralText;
    /**
     * Each message carries the button constant as what and the listener as obj. It stays null when
     * a button is set with neither a message nor a listener, and a tap on that button then sends
     * nothing.
     */
    public Message negativeMessage;
    public Message positiveMessage;
    public Message neutralMessage;
    public Button neutralButton;
    /**
     * The button1 field shows negativeText and the button2 field shows positiveText, and
     * buttonHandler pairs each button with the message for the text it shows.
     */
    public Button positiveButton;
    public Button negativeButton;

    public AlertController(Context context, AlertViewNew alertView) {
        this.context = context;
        this.alertView = alertView;
        this.handler = new ButtonHandler(alertView);

        this.layoutId = R.layout.view_alert_new;
        this.listLayoutId = R.layout.alert_select_list;
        this.listItemLayoutId = R.layout.alert_select_item;
    }

    /**
     * Inflating with attach set to true makes the layout children of alertView, so the
     * findViewById calls below and in setupPanels can find them.
     */
    public void installContent() {
        LayoutInflater inflater = LayoutInflater.from(this.context);
        inflater.inflate(this.layoutId, this.alertView, true);
        this.parentPanel = this.alertView.findViewById(R.id.parentPanel);
        this.iconView = this.alertView.findViewById(R.id.icon);
        // The neutral button must be looked up here because setupButtons, reached through
        // setupPanels, writes its text. button1 and button2 get their listeners inside
        // setupButtons instead.
        this.neutralButton = this.alertView.findViewById(R.id.button3);
        this.neutralButton.setOnClickListener(this.buttonHandler);
        setupPanels();
    }

    /**
     * For 300 ms the inner panel scales from 0.8 to 1 and fades from 0.5 to 1, while the whole
     * alert view fades in from 0. All four animators run together.
     */
    public void playAnimation() {
        ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(parentPanel, "scaleX", 0.8f, 1.0f).setDuration(300);
        ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(parentPanel, "scaleY", 0.8f, 1.0f).setDuration(300);
        ObjectAnimator scaleAnim = ObjectAnimator.ofFloat(parentPanel, "alpha", 0.5f, 1.0f).setDuration(300);
        ObjectAnimator scaleBgAnim = ObjectAnimator.ofFloat(alertView, "alpha",0f, 1.0f).setDuration(300);
        AnimatorSet animSet = new AnimatorSet();
        animSet.playTogether(scaleXAnim, scaleYAnim, scaleAnim, scaleBgAnim);
        animSet.start();
    }

    /**
     * The button panel is hidden only when no button got text.
     */
    public final void setupPanels() {
        // The content is set up first because setupScrollContent may replace the scroll view with
        // the list before the buttons and title are configured.
        LinearLayout contentPanel = this.alertView.findViewById(R.id.contentPanel);
        setupScrollContent(contentPanel);
        boolean hasButtons = setupButtons();
        LinearLayout topPanel = this.alertView.findViewById(R.id.topPanel);
        this.topPanel = topPanel;
        setupTopPanel(topPanel);

        // The button panel is never made visible here, so when buttons exist its visibility comes
        // from the inflated layout.
        View buttonPanel = this.alertView.findViewById(R.id.buttonPanel);
        if (!hasButtons) {
            buttonPanel.setVisibility(View.GONE);
        }
    }

    /**
     * There are three cases. A custom title view is inserted at index 0 and the title template is
     * hidden. An empty title hides both the template and the whole top panel, and is the only case
     * that returns false. Otherwise the title text is bound, which is also when titleView becomes
     * non-null for setTitle.
     */
    public final boolean setupTopPanel(LinearLayout topPanel) {
        boolean hasTitleTemplate = true;
        if (this.customTitleView != null) {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            topPanel.addView(this.customTitleView, 0, lp);
            this.alertView.findViewById(R.id.title_template).setVisibility(View.GONE);
        } else if (TextUtils.isEmpty(this.title)) {
            hasTitleTemplate = false;
            this.alertView.findViewById(R.id.title_template).setVisibility(View.GONE);
            topPanel.setVisibility(View.GONE);
        } else {
            titleView = this.alertView.findViewById(R.id.alertTitle);
            titleView.setText(this.title);
        }
        return hasTitleTemplate;
    }

    /**
     * The bit flags 2, 1 and 4 record which buttons got text, and the result only tests whether
     * any bit is set. For example, negative text alone gives 2, so the result is true. button1 and
     * button2 are hidden when their text is empty.
     */
    public final boolean setupButtons() {
        this.positiveButton = this.alertView.findViewById(R.id.button1);
        positiveButton.setOnClickListener(this.buttonHandler);
        int whichButtons = 0;
        if (TextUtils.isEmpty(this.negativeText)) {
            this.positiveButton.setVisibility(View.GONE);
        } else {
            // This makes an outlined pill shape: a white fill, a 1 px stroke in the theme color,
            // and an 80 px corner radius. The label is drawn in the same theme color.
            int color = HostConfig.getThemeColor();
            GradientDrawable drawable = new GradientDrawable();
            drawable.setColor(AppResources.get().getColor(R.color.v3_font_white));
            drawable.setStroke(1, color);
            drawable.setCornerRadius(80.f);
            positiveButton.setBackground(drawable);
            positiveButton.setTextColor(color);
            this.positiveButton.setText(this.negativeText);
            this.positiveButton.setVisibility(View.VISIBLE);
            whichButtons |= 0x0002;
        }
        this.negativeButton = this.alertView.findViewById(R.id.button2);
        negativeButton.setOnClickListener(this.buttonHandler);
        // Turning off all-caps keeps the labels in the case they were given.
        positiveButton.setAllCaps(false);
        negativeButton.setAllCaps(false);
        if (TextUtils.isEmpty(this.positiveText)) {
            this.negativeButton.setVisibility(View.GONE);
        } else {
            // This button gets a left-to-right gradient fill between the two configured colors,
            // with the same 80 px radius.
            int[] colors = new int[]{HostConfig.getGradientStartColor(), HostConfig.getGradientEndColor()};
            GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors);
            drawable.setShape(GradientDrawable.RECTANGLE);
            drawable.setCornerRadius(80.f);
            negativeButton.setBackground(drawable);
            negativeButton.setTextColor(HostConfig.getButtonTextColor());
            this.negativeButton.setText(this.positiveText);
            this.negativeButton.setVisibility(View.VISIBLE);
            whichButtons |= 0x0001;
        }
        // There is no else branch, so when neutral text is empty the neutral button keeps whatever
        // visibility the layout gave it.
        if (!TextUtils.isEmpty(this.neutralText)) {
            this.neutralButton.setText(this.neutralText);
            this.neutralButton.setVisibility(View.VISIBLE);
            whichButtons |= 0x0004;
        }
        return whichButtons != 0;
    }

    public final void setupScrollContent(LinearLayout contentPanel) {
        this.scrollView = this.alertView.findViewById(R.id.scrollView);
        LinearLayout perchLayout = this.alertView.findViewById(R.id.perch_layout);
        // The height cap applies only when the layout supplies a MaxHeightScrollView. A plain
        // ScrollView is left unbounded.
        if (this.scrollView instanceof MaxHeightScrollView) {
            ((MaxHeightScrollView) this.scrollView).setMaxHeight(context.getResources().getDimensionPixelOffset(R.dimen.alert_view_content_max_height));
        }
        this.scrollView.setFocusable(false);
        this.messageView = this.alertView.findViewById(R.id.message);
        // TextUtils.isEmpty already covers null. An empty or null message shows the placeholder
        // layout. Otherwise the placeholder is hidden and the message gets 40 px side padding,
        // plus top and bottom padding of 15 and 25 dp converted for the top activity.
        if (TextUtils.isEmpty(this.message) || this.message == null) {
            perchLayout.setVisibility(View.VISIBLE);
        } else {
            perchLayout.setVisibility(View.GONE);
            messageView.setPadding(40, DensityUtil.dipToPx(AMapAppGlobal.getTopActivity(), 15), 40, DensityUtil.dipToPx(AMapAppGlobal.getTopActivity(), 25));
        }
        if (this.messageView == null) {
            return;
        }
        // A non-null but empty message is still set as text. Only a null message removes the
        // message view.
        if (this.message != null) {
            this.messageView.setText(this.message);
        } else {
            this.messageView.setVisibility(View.GONE);
            this.scrollView.removeView(this.messageView);
            // When a list was built, it replaces the scroll view at full size. The content panel
            // gets height 0 with weight 1, so it takes the leftover space of a LinearLayout
            // parent. Without a list, the whole content panel is hidden.
            if (this.listView != null) {
                contentPanel.removeView(this.alertView.findViewById(R.id.scrollView));
                contentPanel.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                contentPanel.setLayoutParams(new LinearLayout.LayoutParams( LinearLayout.LayoutParams.MATCH_PARENT, 0, 1.0f));
            } else {
                contentPanel.setVisibility(View.GONE);
            }
        }
    }
    public void onCustomViewChanged(View customView) {

    }

    public void onScrollViewChanged(View customPanel, int left, int top, int right, int bottom) {

    }

    /**
     * Before installContent this only stores the title for setupTopPanel. Afterwards it updates
     * the view only if a plain title was bound.
     */
    public void setTitle(CharSequence title) {
        this.title = title;
        if (this.titleView != null) {
            this.titleView.setText(title);
        }
    }

    /**
     * This is read only in setupTopPanel, so a call made after installContent has no visible
     * effect.
     */
    public void setCustomTitle(View customTitleView) {
        this.customTitleView = customTitleView;
    }

    public void setMessage(CharSequence message) {
        this.message = message;
        if (this.messageView != null) {
            this.messageView.setText(message);
        }
    }

    /**
     * An explicit msg takes precedence over the listener. Otherwise the listener is wrapped in a
     * handler message whose what is the button constant. Any other constant throws
     * IllegalArgumentException.
     */
    public void setButton(int whichButton, CharSequence text, DialogButtonListener listener, Message msg) {
        if (msg == null && listener != null) {
            msg = this.handler.obtainMessage(whichButton, listener);
        }
        switch (whichButton) {
            case DialogInterface.BUTTON_NEUTRAL:
                this.neutralText = text;
                this.neutralMessage = msg;
                return;
            case DialogInterface.BUTTON_NEGATIVE:
                this.negativeText = text;
                this.negativeMessage = msg;
                return;
            case DialogInterface.BUTTON_POSITIVE:
                this.positiveText = text;
                this.positiveMessage = msg;
                return;
            default:
                throw new IllegalArgumentException("Button does not exist");
        }
    }

    /**
     * iconView is bound in installContent, so calls made earlier are ignored. A positive id sets
     * the image, 0 hides the icon, and a negative id changes nothing.
     */
    public void setIcon(int resId) {
        if (this.iconView != null) {
            if (resId > 0) {
                this.iconView.setImageResource(resId);
            } else if (resId == 0) {
                this.iconView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * A null drawable, or a call made before the icon view is bound, leaves the icon unchanged.
     */
    public void setIconDrawable(Drawable icon) {
        if (this.iconView != null && icon != null) {
            this.iconView.setImageDrawable(icon);
        }
    }

    /**
     * The theme attribute is resolved with references followed. If it does not resolve, resourceId
     * keeps TypedValue's default of 0, which setIcon treats as hiding the icon.
     */
    public int resolveResourceId(int resId) {
        TypedValue value = new TypedValue();
        this.context.getTheme().resolveAttribute(resId, value, true);
        return value.resourceId;
    }

    /**
     * The handler holds the alert view weakly so that queued messages do not keep it alive. Once
     * the view is collected, listeners receive null as the dialog.
     */
    public static final class ButtonHandler extends Handler {
        public WeakReference<AlertViewNew> dialogRef;

        public ButtonHandler(AlertViewNew dialog) {
            this.dialogRef = new WeakReference<>(dialog);
        }

        @Override
        public void handleMessage(Message msg) {
            // obj must be the DialogButtonListener that setButton packed. Messages with other what
            // values are ignored.
            switch (msg.what) {
                case DialogInterface.BUTTON_NEUTRAL:
                case DialogInterface.BUTTON_NEGATIVE:
                case DialogInterface.BUTTON_POSITIVE:
                    ((DialogButtonListener) msg.obj).onClick(this.dialogRef.get(), msg.what);
                    return;
            }
        }
    }

    /**
     * Field initializers run before the constructor body, so this listener already exists when
     * installContent and setupButtons register it. Each stored message is copied with
     * Message.obtain, because a sent message is recycled after dispatch and the template must
     * survive repeated taps.
     */
    public View.OnClickListener buttonHandler = new View.OnClickListener() {
        public void onClick(View v) {
            Message m = null;
            if (v == AlertController.this.negativeButton && AlertController.this.positiveMessage != null) {
                m = Message.obtain(AlertController.this.positiveMessage);
            } else if (v == AlertController.this.positiveButton && AlertController.this.negativeMessage != null) {
                m = Message.obtain(AlertController.this.negativeMessage);
            } else if (v == AlertController.this.neutralButton && AlertController.this.neutralMessage != null) {
                m = Message.obtain(AlertController.this.neutralMessage);
            }
            if (m != null) {
                m.sendToTarget();
            }
            // Every tap, including one on a button without a message, also queues what 1 with the
            // alert view. ButtonHandler dispatches only the three button constants.
            AlertController.this.handler.obtainMessage(1, AlertController.this.alertView).sendToTarget();
        }
    };

    /**
     * Collects dialog settings before any controller exists, and apply pushes them into a
     * controller.
     */
    public static class AlertParams {
        public int iconId = 0;
        public Drawable icon;
        public int iconAttr = 0;

        public CharSequence title, message;
        public View customTitleView;
        public View customView;
        public boolean cancelable;
        public CharSequence positiveText;
        public boolean cancelableOnTouchOutside;

        public CharSequence[] items;
        public ListAdapter adapter;
        public OnPrepareListViewListener prepareListener;

        public CharSequence negativeText;
        public DialogButtonListener itemClickListener, negativeListener, positiveListener;
        public CharSequence neutralText;
        public DialogButtonListener neutralListener;
        public AdapterView.OnItemSelectedListener itemSelectedListener;

        public boolean viewSpacingSpecified = false;
        public int paddingLeft, paddingTop, paddingRight, paddingBottom;

        public final Context context;
        public final LayoutInflater inflater;

        /**
         * Both cancel flags start false. The inflater comes from the context's system service and
         * is used by createListView.
         */
        public AlertParams(Context context) {
            this.context = context;
            this.cancelable = false;
            this.cancelableOnTouchOutside = false;
            this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        /**
         * A customView fills the custom title slot and skips the title and icon settings. Buttons
         * are registered only when their text is non-null, and a null listener leaves that button
         * with no message.
         */
        public void apply(AlertController dialog) {
            if (this.customView != null) {
                dialog.setCustomTitle(this.customView);
            } else {
                if (this.title != null) {
                    dialog.setTitle(this.title);
                }

                if (this.icon != null) {
                    dialog.setIconDrawable(this.icon);
                }

                // The default iconId of 0 passes this test, so setIcon(0) hides the icon whenever
                // the icon view is already bound.
                if (this.iconId >= 0) {
                    dialog.setIcon(this.iconId);
                }

                if (this.iconAttr > 0) {
                    dialog.setIcon(dialog.resolveResourceId(this.iconAttr));
                }
            }

            if (this.message != null) {
                dialog.setMessage(this.message);
            }

            if (this.positiveText != null) {
                dialog.setButton(DialogInterface.BUTTON_POSITIVE, this.positiveText, this.positiveListener, null);
            }

            if (this.negativeText != null) {
                dialog.setButton(DialogInterface.BUTTON_NEGATIVE, this.negativeText, this.negativeListener, null);
            }

            if (this.neutralText != null) {
                dialog.setButton(DialogInterface.BUTTON_NEUTRAL, this.neutralText, this.neutralListener, null);
            }


            // A list is built if either items or an adapter is present, with the adapter taking
            // precedence.
            if (this.items != null || this.adapter != null) {
                createListView(dialog);
            }

            // These spacing fields are only passed to the controller hooks. They do not change the
            // layout here.
            if (this.customTitleView != null) {
                if (this.viewSpacingSpecified) {
                    dialog.onScrollViewChanged(this.customTitleView, this.paddingLeft, this.paddingTop, this.paddingRight, this.paddingBottom);
                } else {
                    dialog.onCustomViewChanged(this.customTitleView);
                }
            }
        }

        /**
         * The root of the list layout must be a ListView because of the casts below. The finished
         * list is stored on the controller, so this must run before installContent for
         * setupScrollContent to show it.
         */
        public final void createListView(final AlertController alertController) {
            View view = this.inflater.inflate(alertController.getListLayout(), null);
            int listItemLayout = alertController.getListItemLayout();
            ListAdapter listAdapter;
            if (this.adapter != null) {
                listAdapter = this.adapter;
            } else {
                // The ArrayAdapter writes each item's toString into the R.id.text1 view of the
                // item layout.
                listAdapter = new ArrayAdapter<CharSequence>(context, listItemLayout, R.id.text1, this.items);
            }

            // The prepare callback sees the ListView before any adapter or listener is attached.
            if (this.prepareListener != null) {
                this.prepareListener.onPrepareListView((ListView) view);
            }
            alertController.setListAdapter(listAdapter);
            ((ListView) view).setAdapter(listAdapter);

            if (this.itemClickListener != null) {
                ((ListView) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Item clicks report the alert view and the tapped position to the item
                        // listener.
                        itemClickListener.onClick(alertController.getAlertView(), position);
                    }
                });
            }

            if (this.itemSelectedListener != null) {
                ((ListView) view).setOnItemSelectedListener(this.itemSelectedListener);
            }

            alertController.setListView((ListView) view);
        }

        public interface OnPrepareListViewListener {
            void onPrepareListView(ListView listView);
        }
    }

    /**
     * These private accessors are reachable from the nested AlertParams class, which is how
     * createListView reads layouts and stores its results.
     */
    private int getListItemLayout() {
        return this.listItemLayoutId;
    }

    private int getListLayout() {
        return this.listLayoutId;
    }

    private void setListAdapter(ListAdapter adapter) {
        this.listAdapter = adapter;
    }

    private void setListView(ListView listView) {
        this.listView = listView;
    }

    private AlertViewNew getAlertView() {
        return this.alertView;
    }
}
