/*
 * Builds and lays out an alert dialog's view tree inside an AlertView: title or custom title,
 * icon, message or list, custom content and up to three buttons. Callers fill an AlertParams, call
 * apply() to copy its values into the controller, then call createView(), which inflates the
 * layout and runs setupViews() to show or hide each panel from those values. Button presses go
 * through buttonHandler, which sends copies of stored Messages to an AlertHandler. That handler
 * calls the AlertButtonListener held in each message. Most fields are read only during
 * createView(), so they must be set before it runs.
 */
package unnamed;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.autonavi.minimap.common.R;
import com.valdevia.global.AMapAppGlobal;
import com.valdevia.widget.ui.AlertView;
import com.valdevia.widget.ui.MaxHeightScrollView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds both the values to display and the views found after inflation; the view fields stay null
 * until createView() runs.
 */
public class AlertViewController {
	public ScrollView scrollView;
	public TextView titleView;
	public ImageView iconView;
	public ListView listView ;
	public TextView messageView;
	
	public ListAdapter listAdapter ;
	public final Context context;
	public AlertView alertView;
	public LinearLayout topPanel;
	public Button negativeButton;
	public Button neutralButton;
	public Button positiveButton;
	/**
	 * An AlertHandler created with the no-argument Handler constructor, so the controller must be
	 * built on a thread that has a Looper.
	 */
	public Handler handler;
	
	/**
	 * Root layout inflated by createView(); the list layouts are used only by
	 * AlertParams.createListView().
	 */
	public int layoutResId;
	public int listLayoutResId;
	public int listItemLayoutResId ;
	
	/**
	 * The parentPanel view found inside the inflated layout; startEntryAnimation() and list
	 * styling need it, so both must run after createView().
	 */
	public View dialogView;
	public Drawable icon;
	/**
	 * Positive values are drawable ids and take priority over the icon drawable; 0 means no
	 * resource icon.
	 */
	public int iconResId = 0;
	public CharSequence title;
	public CharSequence message;
	public CharSequence positiveButtonText;
	public Message positiveButtonMessage;
	public CharSequence negativeButtonText;
	public Message negativeButtonMessage;
	public CharSequence neutralButtonText;
	public Message neutralButtonMessage;
	public View customView;
	public View customTitleView;
	public int paddingLeft;
	public int paddingTop;
	public int paddingRight;
	public int paddingBottom;
	/**
	 * Tells setupViews() whether to apply the four padding fields to the custom container.
	 */
	public boolean hasCustomPadding = false;

	public AlertViewController(Context context, final AlertView alertView) {
		this.context = context;
		this.alertView = alertView;
		this.handler = new AlertHandler(alertView);
		
		this.layoutResId = R.layout.view_alert;
		listLayoutResId = R.layout.alert_select_list;
		listItemLayoutResId = R.layout.alert_select_item;
	}

	/**
	 * Shared by all three buttons; it works out which button was pressed by comparing the clicked
	 * view with the stored button fields.
	 */
	public View.OnClickListener buttonHandler = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Message m = null;
			// Message.obtain(copy) sends a fresh copy, because a sent message is recycled after
			// dispatch; sending the stored template itself would leave nothing to send on a second
			// click.
			if ((v == getPositiveButton()) && (getPositiveButtonMessage() != null)) {
				m = Message.obtain(getPositiveButtonMessage());
			} else if ((v == getNegativeButton()) && (getNegativeButtonMessage() != null)) {
				m = Message.obtain(getNegativeButtonMessage());
			} else if ((v == getNeutralButton()) && (getNeutralButtonMessage() != null)) {
				m = Message.obtain(getNeutralButtonMessage());
			}
			if (m != null) {
				m.sendToTarget();
			}

			// Sent after any button's own message, even for a button that has no listener.
			getHandler().obtainMessage(1, getAlertView()).sendToTarget();
		}
	};

	/**
	 * Builder-style holder for dialog settings; nothing touches a controller until apply() copies
	 * the values across.
	 */
	public static class AlertParams {
		public final Context context;
		public final LayoutInflater inflater;

		public CharSequence title;
		public View customTitleView;
		public CharSequence message;
		public boolean cancelable;
		public CharSequence positiveButtonText;
		public AlertButtonListener positiveButtonListener;
		public CharSequence negativeButtonText;
		public AlertButtonListener negativeButtonListener;
		public CharSequence neutralButtonText;
		public AlertButtonListener neutralButtonListener;
		public Drawable icon;
		public int iconId = 0;
		public int iconAttr = 0;
		public CharSequence[] items;

		public ListAdapter adapter;
		public AlertButtonListener itemClickListener;
		public boolean canceledOnTouchOutside;
		public OnPrepareListViewListener onPrepareListViewListener;
		public AdapterView.OnItemSelectedListener onItemSelectedListener;
		public View customView;
		public int paddingLeft;
		public int paddingTop;
		public int paddingRight;
		public int paddingBottom;
		public boolean hasCustomPadding = false;

		public AlertParams(Context context) {
			this.context = context;
			cancelable = false;
			canceledOnTouchOutside = false;
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		/**
		 * Prefers a caller-supplied adapter and falls back to an ArrayAdapter over items. It does
		 * not bind the adapter to the list; arrangePanels() does that later.
		 */
		public final void createListView(final AlertViewController dialog) {
			final ListView listView = (ListView) inflater.inflate(dialog.getListLayoutResId(), null);
			final int itemLayoutResId = dialog.getListItemLayoutResId();

			// The item layout must contain a TextView with id text1, because ArrayAdapter writes
			// each CharSequence into it.
			final ListAdapter adapter = (this.adapter != null) ? this.adapter : new ArrayAdapter<CharSequence>(context,
					itemLayoutResId, R.id.text1, items);

			// Runs before the list is bound to its adapter, so the callback sees an empty
			// ListView.
			if (onPrepareListViewListener != null) {
				onPrepareListViewListener.onPrepareListView(listView);
			}

			dialog.setListAdapter(adapter);

			if (itemClickListener != null) {
				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView parent, View v, int position, long id) {
						// The item position takes the place of the button id in the shared
						// listener, so one listener type serves both buttons and list rows.
						itemClickListener.onClick(dialog.getAlertView(), position);
					}
				});
			}

			if (onItemSelectedListener != null) {
				listView.setOnItemSelectedListener(onItemSelectedListener);
			}

			dialog.setListView(listView);
		}

		/**
		 * Must run before createView(), because setupViews() reads the values stored here and
		 * later changes to buttons or custom views do not reach views that already exist.
		 */
		public void apply(AlertViewController dialog) {
			// A custom title replaces the text title and every icon setting.
			if (customTitleView != null) {
				dialog.setCustomTitle(customTitleView);
			}else{
				
				if (title != null){
					dialog.setTitle(this.title);
				}
				
				if (icon != null) {
					dialog.setIcon(icon);
				}
				// With the default iconId of 0 this still calls setIconResId(0); a drawable icon
				// still shows, because setupTitle() checks the drawable when the id is not
				// positive.
				if (iconId >= 0) {
					dialog.setIconResId(iconId);
				}
				// Runs after the iconId step, so a themed attribute overrides iconId. An attribute
				// that does not resolve gives 0, which leaves no resource icon.
				if (iconAttr > 0) {
					dialog.setIconResId(dialog.resolveResourceId(iconAttr));
				}
			}

			if (message != null) {
				dialog.setMessage(message);
			}

			// -1 positive, -2 negative, -3 neutral
			if (positiveButtonText != null) {
				dialog.setButton(DialogInterface.BUTTON_POSITIVE, positiveButtonText, positiveButtonListener, null);
			}

			if (negativeButtonText != null) {
				dialog.setButton(DialogInterface.BUTTON_NEGATIVE, negativeButtonText, negativeButtonListener, null);
			}

			if (neutralButtonText != null) {
				dialog.setButton(DialogInterface.BUTTON_NEUTRAL, neutralButtonText, neutralButtonListener, null);
			}

			// The list is built only when there are items or an adapter; createListView() stores
			// it on the controller so setupContent() can place it.
			if ((items != null) || (adapter != null)) {
				createListView(dialog);
			}

			if (customView != null) {
				if (hasCustomPadding) {
					dialog.setCustomViewWithPadding(customView, paddingLeft, paddingTop, paddingRight,
							paddingBottom);
				} else {
					dialog.setCustomView(customView);
				}
			}
		}

		/**
		 * Interface definition for a callback to be invoked before the
		 * ListView will be bound to an adapter.
		 */
		public interface OnPrepareListViewListener {

			/**
			 * Called before the ListView will be bound to an adapter.
			 * 
			 * @param listView
			 *            The ListView that will be shown in the dialog.
			 */
			void onPrepareListView(ListView listView);
		}
	}

	public void setCustomTitle(View customTitleView) {
		this.customTitleView = customTitleView;
	}

	public AlertView getAlertView() {
		return alertView;
	}

	/**
	 * Scales dialogView from 0.8 to 1.0 and fades it in from 0.5, while the whole AlertView fades
	 * in from 0. All four animations run together for 300 ms.
	 */
	public void startEntryAnimation() {
		ObjectAnimator animX = ObjectAnimator.ofFloat(dialogView, "scaleX", 0.8f, 1.0f).setDuration(300);
		ObjectAnimator animY = ObjectAnimator.ofFloat(dialogView, "scaleY", 0.8f, 1.0f).setDuration(300);
		ObjectAnimator animDialogAlpha = ObjectAnimator.ofFloat(dialogView, "alpha", 0.5f, 1.0f).setDuration(300);
		ObjectAnimator animAlertAlpha = ObjectAnimator.ofFloat(alertView, "alpha", 0.0f, 1.0f).setDuration(300);

		AnimatorSet animSet = new AnimatorSet();
		animSet.playTogether(animX, animY, animDialogAlpha, animAlertAlpha);
		animSet.start();
	}

	public void createView() {

		final LayoutInflater in = LayoutInflater.from(context);
		// When attachToRoot is true, inflate returns alertView itself, so the lookup below
		// searches the whole alert tree.
		final View view = in.inflate(layoutResId, alertView, true);
		dialogView = view.findViewById(R.id.parentPanel);

		setupViews();
	}

	/**
	 * Order matters: content and buttons are set up first so their visibility is final, and
	 * arrangePanels() runs last because it reads those visibilities.
	 */
	public final void setupViews() {

		LinearLayout contentPanel = alertView.findViewById(R.id.contentPanel);
		setupContent(contentPanel);
		boolean hasButtons = setupButtons();

		final View divide1 = alertView.findViewById(R.id.divide_left);
		final View divide2 = alertView.findViewById(R.id.divide_right);

		topPanel = alertView.findViewById(R.id.topPanel);
		setupTitle(topPanel);

		View titleDivider = alertView.findViewById(R.id.titleDivider);
		View buttonPanel = alertView.findViewById(R.id.buttonPanel);
		if (!hasButtons) {
			buttonPanel.setVisibility(View.GONE);
		}
		FrameLayout customPanel = alertView.findViewById(R.id.customPanel);
		// The custom view fills the custom frame, and the padding set through
		// setCustomViewWithPadding() is applied to that frame.
		if (customView != null) {
			FrameLayout custom = alertView.findViewById(R.id.custom);
			custom.addView(customView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
			if (hasCustomPadding) {
				custom.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
			}

			// With a list present, a weight of 0 leaves the flexible height to the content panel
			// that holds the list. The cast assumes customPanel sits in a LinearLayout.
			if (null != listView) {
				LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) customPanel.getLayoutParams();
				param.weight = 0;
			}
			customPanel.setVisibility(View.VISIBLE);
		} else {
			customPanel.setVisibility(View.GONE);
		}

		arrangePanels(alertView.findViewById(R.id.title_template), titleDivider,
				divide1, divide2, contentPanel, customPanel, hasButtons);
	}

	/**
	 * Returns true when a custom title or a non-empty text title is shown. With neither, the whole
	 * top panel is hidden.
	 */
	public final boolean setupTitle(LinearLayout topPanel) {
		boolean hasTitle = false;
		if (customTitleView != null) {
			// Add the custom title view directly to the topPanel layout
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);

			topPanel.addView(customTitleView, 0, lp);

			// Hide the title template
			View titleTemplate = alertView.findViewById(R.id.title_template);
			titleTemplate.setVisibility(View.GONE);
			
			hasTitle = true;
		} else {
			final boolean hasTextTitle = !TextUtils.isEmpty(title);
			iconView = alertView.findViewById(R.id.icon);

			if (hasTextTitle) {
				// Display the title if a title is supplied, else hide it
				titleView = alertView.findViewById(R.id.alertTitle);
				titleView.setText(title);
				// Icon precedence: a positive resource id, then the drawable, then hiding the icon
				// when the id is 0. A negative id with no drawable leaves the layout's icon as it
				// is.
				if (iconResId > 0) {
					iconView.setImageResource((iconResId));
				} else if (icon != null) {
					iconView.setImageDrawable(icon);
				} else if (iconResId == 0) {
					// No icon supplied: hide the icon view
					iconView.setVisibility(View.GONE);
				}
				hasTitle = true;
			} else {
				// Hide the title template
				View titleTemplate = alertView.findViewById(R.id.title_template);
				titleTemplate.setVisibility(View.GONE);
				iconView.setVisibility(View.GONE);
				topPanel.setVisibility(View.GONE);
			}
		}
		return hasTitle;
	}

	/**
	 * Caps the scroll area at a dimension resource when the layout uses MaxHeightScrollView. It
	 * either shows the message or, when there is no message, puts the list in place of the scroll
	 * area.
	 */
	public final void setupContent(LinearLayout contentPanel) {
		scrollView = alertView.findViewById(R.id.scrollView);
		LinearLayout perchLayout = alertView.findViewById(R.id.perch_layout);
		
		if(scrollView instanceof MaxHeightScrollView){
			((MaxHeightScrollView) scrollView).setMaxHeight(context.getResources().getDimensionPixelOffset(R.dimen.alert_view_content_max_height));
		}
		scrollView.setFocusable(false);

		messageView = alertView.findViewById(R.id.message);
		if (TextUtils.isEmpty(message) || null == message) {
			// The perch layout is shown only when there is no message text.
			perchLayout.setVisibility(View.VISIBLE);
		}else{
			perchLayout.setVisibility(View.GONE);
			messageView.setPadding(40,DensityUtil.dipToPx(AMapAppGlobal.getTopActivity(), 15), 40,DensityUtil.dipToPx(AMapAppGlobal.getTopActivity(), 25));
		}
		if(null == messageView) {
			return;
		} 
		
		if (null != message) {
			messageView.setText(message);
		} else {
			messageView.setVisibility(View.GONE);
			scrollView.removeView(messageView);
			if (listView != null) {
				// Removing the whole scroll view lets the list scroll on its own instead of
				// nesting it inside another scrolling container.
				contentPanel.removeView(alertView.findViewById(R.id.scrollView));
				contentPanel.addView(listView, new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.MATCH_PARENT));
				// A height of 0 with weight 1 makes the content panel take whatever vertical space
				// the other panels leave.
				contentPanel.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, 0, 1.0f));
			} else {
				contentPanel.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Each button is shown only when its text is non-empty, and the method returns true if at
	 * least one is shown. In this layout button1 is negative, button3 neutral and button2
	 * positive.
	 */
	public final boolean setupButtons() {
		boolean hasButtons = false;
		negativeButton = alertView.findViewById(R.id.button1);
		negativeButton.setOnClickListener(buttonHandler);

		if (TextUtils.isEmpty(negativeButtonText)) {
			negativeButton.setVisibility(View.GONE);
		} else {
			negativeButton.setText(negativeButtonText);
			negativeButton.setVisibility(View.VISIBLE);
			hasButtons = true | hasButtons;
		}

		neutralButton = alertView.findViewById(R.id.button3);
		neutralButton.setOnClickListener(buttonHandler);

		if (TextUtils.isEmpty(neutralButtonText)) {
			neutralButton.setVisibility(View.GONE);
		} else {
			neutralButton.setText(neutralButtonText);
			neutralButton.setVisibility(View.VISIBLE);
			hasButtons = true | hasButtons;
		}

		positiveButton = alertView.findViewById(R.id.button2);
		positiveButton.setOnClickListener(buttonHandler);

		// Only the negative and positive buttons turn off all-caps; the neutral button keeps its
		// theme default.
		negativeButton.setAllCaps(false);
		positiveButton.setAllCaps(false);
		
		if (TextUtils.isEmpty(positiveButtonText)) {
			positiveButton.setVisibility(View.GONE);
		} else {
			positiveButton.setText(positiveButtonText);
			positiveButton.setVisibility(View.VISIBLE);
			hasButtons = true | hasButtons;
		}

		return hasButtons;
	}

	/**
	 * Hides the dividers between visible buttons, adds padding in special cases, and applies the
	 * list styling. It must run after the buttons, content and custom panel have their final
	 * visibility.
	 */
	public final void arrangePanels(final View titleTemplate, final View titleDivider, final View divide1, final View divide2,
			final View contentPanel, final View customPanel, final boolean hasButtons) {
		if (hasButtons) {

			// Position the divide bars
			List<View> allButtons = new ArrayList<View>();
			// Collect all the buttons that are visible
			boolean hasLeftButton = false;
			boolean hasRightButton = false;

			if (negativeButton.getVisibility() == View.VISIBLE) {
				allButtons.add(negativeButton);
			}
			if (neutralButton.getVisibility() == View.VISIBLE) {
				allButtons.add(neutralButton);
				hasRightButton = true;
			}
			if (positiveButton.getVisibility() == View.VISIBLE) {
				allButtons.add(positiveButton);
				hasLeftButton = true;
			}

			// Set the appropriate divider
			if (hasLeftButton) {
				if (allButtons.size() == 1) {
					divide1.setVisibility(View.GONE);
				}
			} else {
				divide1.setVisibility(View.GONE);
			}

			if (hasRightButton) {
				if (allButtons.size() == 1) {
					divide2.setVisibility(View.GONE);
				}
			} else {
				divide2.setVisibility(View.GONE);
			}

			// Worked cases: with all three buttons visible, both dividers stay. With negative and
			// positive only, divide2 is hidden and divide1 stays. With neutral and positive, the
			// earlier steps keep both, and this step hides divide1.
			if (hasRightButton && (allButtons.size() == 2)) {
				if (hasLeftButton) {
					divide1.setVisibility(View.GONE);
				} else {
					divide2.setVisibility(View.GONE);
				}
			}

		}
		// With neither content nor custom view showing, the title template gets bottom padding so
		// the title does not touch the buttons.
		if ((contentPanel.getVisibility() != View.VISIBLE) && (customPanel.getVisibility() != View.VISIBLE)) {
			titleTemplate.setPadding(0, 0, 0, context.getResources().getDimensionPixelOffset(R.dimen.alert_view_content_padding));
		}
		// Binds the adapter and switches to list styling. This overrides the title padding from
		// the step above, so its padding wins in list mode.
		if ((null != listView) && (null != listAdapter)) {
			listView.setAdapter(listAdapter);
			listView.setBackgroundResource(R.color.c_1);
			dialogView.setBackgroundResource(R.drawable.bg_alert_top_pannel);
			titleTemplate.setPadding(0, 0, 0, context.getResources().getDimensionPixelOffset(R.dimen.alert_view_top_padding));
			contentPanel.setPadding(0, 0, 0, context.getResources().getDimensionPixelOffset(R.dimen.alert_view_content_padding));
			titleDivider.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Resolves a theme attribute through any references to its final resource id. If the attribute
	 * is not found, the new TypedValue keeps a resourceId of 0.
	 */
	public int resolveResourceId(int attr) {
		TypedValue out = new TypedValue();
		context.getTheme().resolveAttribute(attr, out, true);
		return out.resourceId;
	}

	public void setListAdapter(ListAdapter listAdapter) {
		this.listAdapter = listAdapter;
	}

	protected Handler getHandler() {
		return handler;
	}

	void setListView(ListView listView) {
		this.listView = listView;
	}

	Button getPositiveButton() {
		return positiveButton;
	}

	Button getNegativeButton() {
		return negativeButton;
	}

	Button getNeutralButton() {
		return neutralButton;
	}

	Message getPositiveButtonMessage() {
		return positiveButtonMessage;
	}

	Message getNegativeButtonMessage() {
		return negativeButtonMessage;
	}

	Message getNeutralButtonMessage() {
		return neutralButtonMessage;
	}

	public void setTitle(CharSequence title) {
		this.title = title;
		if (titleView != null) {
			titleView.setText(title);
		}
	}

	public void setMessage(CharSequence message) {
		this.message = message;
		if (messageView != null) {
			messageView.setText(message);
		}
	}

	/**
	 * An explicit msg wins. Otherwise, if there is a listener, it is wrapped in a handler message
	 * whose what is the button id and whose obj is the listener, which AlertHandler unpacks. With
	 * neither, the button gets a null message.
	 */
	public void setButton(int whichButton, CharSequence text, AlertButtonListener listener, Message msg) {
		if ((msg == null) && (listener != null)) {
			msg = handler.obtainMessage(whichButton, listener);

		}
		switch (whichButton) {
		case DialogInterface.BUTTON_POSITIVE:
			this.positiveButtonText = text;
			this.positiveButtonMessage = msg;
			break;

		case DialogInterface.BUTTON_NEGATIVE:
			this.negativeButtonText = text;
			this.negativeButtonMessage = msg;
			break;

		case DialogInterface.BUTTON_NEUTRAL:
			this.neutralButtonText = text;
			this.neutralButtonMessage = msg;
			break;
		default:
			// Only the three DialogInterface button ids (-1, -2, -3) are accepted.
			throw new IllegalArgumentException("Button does not exist");
		}
	}

	public void setIcon(Drawable icon) {
		this.icon = icon;
		if ((iconView != null) && (icon != null)) {
			iconView.setImageDrawable(icon);
		}
	}

	/**
	 * Updates the live icon view only after createView(): a positive id sets the image, 0 hides
	 * the view, and a negative id changes nothing on screen.
	 */
	public void setIconResId(int resId) {
		this.iconResId = resId;
		if (iconView != null) {
			if (resId > 0) {
				iconView.setImageResource(resId);
			} else if (resId == 0) {
				iconView.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Clears hasCustomPadding so padding from an earlier setCustomViewWithPadding() call is not
	 * applied to the new view.
	 */
	public void setCustomView(View view) {
		customView = view;
		hasCustomPadding = false;
	}

	public void setCustomViewWithPadding(View v, int paddingLeft, int paddingTop, int paddingRight, int paddingBottom) {
		customView = v;
		hasCustomPadding = true;
		this.paddingLeft = paddingLeft;
		this.paddingTop = paddingTop;
		this.paddingRight = paddingRight;
		this.paddingBottom = paddingBottom;
	}

	public int getListLayoutResId() {
		return listLayoutResId;
	}

	public int getListItemLayoutResId() {
		return listItemLayoutResId;
	}

	/**
	 * Dispatches button messages to their listeners on the handler's Looper thread; any other what
	 * value is ignored.
	 */
	public static final class AlertHandler extends Handler {
		/**
		 * A weak reference, so a pending message does not keep the AlertView alive. If the view
		 * has been collected, listeners receive null.
		 */
		public WeakReference<AlertView> alertRef;

		public AlertHandler(AlertView alertView) {
			alertRef = new WeakReference<AlertView>(alertView);
		}

		@Override
		public void handleMessage(Message msg) {
			// Button messages carry their listener as obj
			switch (msg.what) {
			case DialogInterface.BUTTON_NEUTRAL:
			case DialogInterface.BUTTON_NEGATIVE:
			case DialogInterface.BUTTON_POSITIVE:
				((AlertButtonListener) msg.obj).onClick(alertRef.get(), msg.what);
				break;

			default:
				break;
			}
		}
	}
}
