/*
 * Shows an exit prompt. With a non-empty item list, it draws a full-screen translucent dialog with
 * a coloured header, a list of items with check boxes, and confirm and cancel buttons; otherwise a
 * plain alert asks whether to leave. show2 must run first, because it stores the context, items,
 * options and skin that every other instance method reads. initDrawables derives shapes and
 * colours before buildLayout attaches them, bindAdapter fills the list once it exists, and on
 * confirm ConfirmClickListener reads the selected map and calls back into reportStats and
 * reportItem.
 */
package drop.doujin.android.ad;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import drop.doujin.android.common.util.CellInfo;
import drop.doujin.android.net.sender.AdSender;
import drop.doujin.android.request.AdRequest;
import drop.doujin.android.stats.event.data.EventDetail;
import drop.doujin.android.stats.event.data.EventTitle;
import drop.doujin.android.stats.event.data.ReportEvent;
import drop.doujin.android.stats.report.ReportParams;
import drop.doujin.android.stats.report.ReportRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

public class ExitDialog{

    /**
     * Widgets created by buildLayout and kept in fields; each show2 call that builds a layout
     * overwrites them.
     */
    LinearLayout headerLayout;
    TextView messageView;
    ListView listView;
    LinearLayout emptyView;
    LinearLayout buttonBar;
    Button confirmButton;
    Button cancelButton;
    /**
     * Handed to AdAdapter as is; show2 checks it for null and size before buildLayout reads its
     * size.
     */
    ArrayList items ;
    /**
     * options supplies the title, icon URL and reward amount; skin supplies sort order (corner
     * shape) and category (colour).
     */
    DropItem options, skin;
    /**
     * Static, so all instances share it; each show2 call replaces it with a new Dialog.
     */
    private static Dialog exitDialog;
    private Boolean enabled = true;
    private String colorHex = "";
    /**
     * 0 means rounded corners and 1 square corners; initDrawables maps any other sort order to 0.
     */
    private int shape;
    /**
     * Copied from options.getRewardAmount() in initDrawables; it stays 0 when options is null.
     */
    int variant = 0;
    Context context;
    /**
     * Eight values form one x/y radius pair per corner: top-left, top-right, bottom-right,
     * bottom-left, as RoundRectShape expects. topRadii rounds only the top corners and bottomRadii
     * only the bottom ones.
     */
    float[] topRadii;
    float[] bottomRadii;
    /**
     * Built by initDrawables; when options is null they stay null, and buildLayout passes null as
     * the views' backgrounds.
     */
    ShapeDrawable accentShape;
    ShapeDrawable whiteShape;
    StateListDrawable cancelBackground;
    StateListDrawable confirmBackground;
    ShapeDrawable normalShape;
    ShapeDrawable pressedShape;
    /**
     * Values are DropItems and are read by ConfirmClickListener and ItemSyncRunnable, which cast
     * them.
     */
    HashMap selected = new HashMap();
    AdFileCache adapter;
    /**
     * buttonHeight and margin are in dp. buildLayout scales them to pixels in local variables,
     * so every call on one instance gives the same sizes: 40 at density 2 gives 80 each time.
     */
    private int buttonHeight = 40;
    private int margin = 8;

    /**
     * Entry point. When options is non-null, skin must be too, because initDrawables reads both.
     * With items present, it builds the custom layout, binds the adapter, shows the dialog and
     * starts the report worker; with null or empty items, it shows a plain alert instead.
     */
    public void show2(Context context, ArrayList items, DropItem options, DropItem skin) {
        this.context = context;
        this.items = items;
        this.options = options;
        this.skin = skin;
        if(options != null)
            initDrawables();
        exitDialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
        LinearLayout layout;
        if(items != null && items.size() > 0){
            // Both orientations build the same layout.
            if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
                layout = buildLayout(context, exitDialog);
            }
            else{
                layout = buildLayout(context, exitDialog);
            }
            if (layout != null){
                // Must follow buildLayout, which creates listView.
                bindAdapter();
                exitDialog.setContentView(layout);
                exitDialog.show();
                // Pins the dialog window to the top-left; the full-screen layout inside centres
                // its content.
                exitDialog.getWindow().setGravity(Gravity.TOP | Gravity.LEFT);
                // The background ReportTask starts only on the custom-layout path.
                startWorker(context);
            }
            else{
                AlertDialog alert = new AlertDialog.Builder(context)
                        .setTitle("退出提示")
                        .setMessage("确定要退出当前应用吗？")
                        .setPositiveButton("确定", new FinishActivityListener(this, context))
                        .setNegativeButton("取消", new CancelDialogListener(this))
                        .create();
                alert.show();
            }

        }
        else{
            // Fallback for no items: the positive button finishes the activity through
            // FinishFallbackListener, and the negative button only cancels the alert.
            AlertDialog alert = new AlertDialog.Builder(context)
                    .setTitle("退出提示")
                    .setMessage("确定要退出当前应用吗？")
                    .setPositiveButton("确定", new FinishFallbackListener(this, context))
                    .setNegativeButton("取消", new CancelOnlyListener(this))
                    .create();
            alert.show();
        }


    }
    /**
     * Wraps items in a new AdAdapter and sets it on listView; listView is null until buildLayout
     * has run.
     */
    private void bindAdapter(){
        if (items != null) {
            AdAdapter adapter = new AdAdapter(this, context, items);
            listView.setAdapter(adapter);
        }
    }


    /**
     * Sort order 1 gives square corners and any other value rounded ones. A non-empty category is
     * parsed as the colour, else the default green is used. It builds the header shape with
     * rounded top corners, the button-bar shape with rounded bottom corners, and shared normal and
     * pressed shapes for both buttons' state lists. Color.parseColor throws on a category that is
     * not a valid colour string.
     */
    private void initDrawables() {
        variant = options.getRewardAmount();
        // initialize background
        if (skin.getSortOrder() == 0) {
            shape = 0;
        }
        else if(skin.getSortOrder() == 1){
            shape = 1;
        } else {
            shape = 0;
        }

        // process drawables
        if (skin.getCategory() != null && !skin.getCategory().equals("")) {
            colorHex = skin.getCategory();
        } else {
            colorHex = "#2cac02";
        }
        // In pixels; unlike buttonHeight and margin, it is not scaled by density.
        float radius = 10;
        if(shape == 0) {
            topRadii = new float[]{radius, radius, radius, radius, 0, 0, 0, 0};
            bottomRadii = new float[]{0, 0, 0, 0, radius, radius, radius, radius};
        } else {
            topRadii = new float[]{0, 0, 0, 0, 0, 0, 0, 0};
            bottomRadii = new float[]{0, 0, 0, 0, 0, 0, 0, 0};
        }
        accentShape = new ShapeDrawable(new RoundRectShape(topRadii, null, null));
        accentShape.getPaint().setColor(Color.parseColor(colorHex));

        whiteShape = new ShapeDrawable(new RoundRectShape(bottomRadii, null, null));
        whiteShape.getPaint().setColor(Color.parseColor("#ffffff"));
        float[] radii = {radius, radius, radius, radius, radius, radius, radius, radius};
        normalShape = new ShapeDrawable(new RoundRectShape(radii, null, null));
        normalShape.getPaint().setColor(Color.parseColor(colorHex));
        pressedShape = new ShapeDrawable(new RoundRectShape(radii, null, null));
        // Black at alpha 45 of 255, a faint dark overlay for the pressed state.
        final int PRESSED_COLOR = Color.argb(45, 0, 0, 0);
        pressedShape.getPaint().setColor(PRESSED_COLOR);
        cancelBackground = new StateListDrawable();
        // A StateListDrawable uses the first state set that matches, so the empty set must come
        // last as the fallback.
        cancelBackground.addState(new int[] { android.R.attr.state_pressed}, pressedShape);
        cancelBackground.addState(new int[] {  }, normalShape);

        confirmBackground = new StateListDrawable();
        confirmBackground.addState(new int[] { android.R.attr.state_pressed}, pressedShape);
        // Only the confirm button also uses the pressed look when focused.
        confirmBackground.addState(new int[] { android.R.attr.state_focused}, pressedShape);
        confirmBackground.addState(new int[] {  }, normalShape);
    }

    /**
     * Builds the full-screen view tree and registers the button and cancel listeners on the dialog
     * passed in. The root is a vertical LinearLayout, so children stack in the order they are
     * added: header, optional placeholder, list, then button bar. It reads the drawables from
     * initDrawables, and the buttons share weight 1.0 so they split the bar equally.
     */
    private LinearLayout buildLayout (final Context context, final Dialog dialog) {

        CellInfo cellInfo = CellInfo.getInstance(context);
        float density = cellInfo.getDensity();
        int buttonHeight = (int) (this.buttonHeight * density);
        int margin = (int) (this.margin * density);
        int dpi = cellInfo.getDensityDpi();
        // layout container
        LinearLayout layout = new LinearLayout(context);
        layout.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
        // Black at alpha 80 of 255 dims the screen behind the centred panel.
        layout.setBackgroundColor(Color.argb(80, 0, 0, 0));
        layout.setGravity(Gravity.CENTER);
        layout.setOrientation(LinearLayout.VERTICAL);
        // horizontal padding (5% of screen width on each side)
        // Example: a 1080 px wide display gives 54 px on each side.
        int padding = (int) (((Activity)context).getWindowManager().getDefaultDisplay().getWidth() * 0.05);
        layout.setPadding(padding, 0, padding, 0);

        // header
        headerLayout = new LinearLayout(context);
        headerLayout.setLayoutParams(
                new LinearLayout.LayoutParams(
                        LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT
                )
        );
        headerLayout.setVisibility(View.VISIBLE);
        // Ids 21 to 23 are the ones named by the RelativeLayout rules below.
        headerLayout.setId(21);
        headerLayout.setOrientation(LinearLayout.VERTICAL);
        headerLayout.setBackgroundDrawable(accentShape);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT
        );
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        layout.addView(headerLayout, layoutParams);

        // Raw pixel padding chosen by exact dpi: 320 and 240 get their own values, and every other
        // density gets 15.
        if(dpi == 320){
            headerLayout.setPadding(10, 10, 0, 10);
        }else if(dpi == 240){
            headerLayout.setPadding(10, 5, 0, 5);
        }else{
            headerLayout.setPadding(15, 15, 0, 15);
        }
        messageView = new TextView(context);
        messageView.setText("确定要退出应用吗？");
        messageView.setTextSize(20.0f);
        messageView.setTextColor(Color.WHITE);
        LayoutParams messageLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        headerLayout.addView(messageView, messageLayoutParams);

        // placeholder when there are no items
        if (items.size() <= 0){
            emptyView = new LinearLayout(context);
            emptyView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, 50));
            emptyView.setVisibility(View.VISIBLE);
            emptyView.setId(100);
            emptyView.setOrientation(LinearLayout.VERTICAL);
            emptyView.setBackgroundColor(Color.parseColor("#ffffff"));
            layout.addView(emptyView);
        }
        // item list
        listView = new ListView(context);
        listView.setLayoutParams(
                new AbsListView.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        );
        listView.setId(22);

        listView.setVisibility(View.VISIBLE);
        listView.setBackgroundColor(Color.WHITE);

        RelativeLayout.LayoutParams listLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        listLayoutParams.addRule(RelativeLayout.BELOW, 21);
        layout.addView(listView, listLayoutParams);

        buttonBar = new LinearLayout(context);
        buttonBar.setId(23);

        buttonBar.setVisibility(View.VISIBLE);
        buttonBar.setBackgroundDrawable(whiteShape);
        RelativeLayout.LayoutParams buttonLayoutParams = new RelativeLayout.LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT
        );
        buttonLayoutParams.addRule(RelativeLayout.BELOW, 22);
        layout.addView(buttonBar, buttonLayoutParams);

        // confirm button
        confirmButton = new Button(context);
        confirmButton.setId(24);
        confirmButton.setText("确定");
        confirmButton.setTextColor(Color.parseColor("#ffffff"));
        confirmButton.setBackgroundDrawable(confirmBackground);

        LinearLayout.LayoutParams confirmLayoutParams = new LayoutParams(LayoutParams.FILL_PARENT, buttonHeight);
        confirmLayoutParams.rightMargin = margin;
        confirmLayoutParams.bottomMargin = margin;
        confirmLayoutParams.leftMargin = margin;
        confirmLayoutParams.topMargin = margin;
        confirmLayoutParams.weight = 1.0f;
        buttonBar.addView(confirmButton, confirmLayoutParams);
        // Both buttons get the dialog passed in, which show2 supplies as the static exitDialog.
        confirmButton.setOnClickListener(new ConfirmClickListener(this, context, dialog));

        cancelButton = new Button(context);
        cancelButton.setId(25);
        cancelButton.setBackgroundDrawable(cancelBackground);
        cancelButton.setText("取消");
        cancelButton.setTextColor(Color.parseColor("#ffffff"));
        LinearLayout.LayoutParams cancelLayoutParams = new LayoutParams(LayoutParams.FILL_PARENT, buttonHeight);
        cancelLayoutParams.topMargin = margin;
        cancelLayoutParams.bottomMargin = margin;
        cancelLayoutParams.rightMargin = margin;
        cancelLayoutParams.leftMargin = margin;
        cancelLayoutParams.weight = 1.0f;
        buttonBar.addView(cancelButton, cancelLayoutParams);
        cancelButton.setOnClickListener(new CancelButtonListener(this, dialog));
        // Any cancel of the dialog, whether from either button or the back key, empties this
        // layout through DialogCancelListener.
        dialog.setOnCancelListener(new DialogCancelListener(this, layout));

        return layout;
    }

    // row layout for a list item: icon, title, two text lines, check box and bottom divider
    protected static RelativeLayout buildItemLayout(Context context) {
        // Blocking descendant focus keeps the check box from taking focus, so the list row itself
        // still receives item clicks.
        RelativeLayout layout = new RelativeLayout(context);
        layout.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        layout.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
        CellInfo cellInfo = CellInfo.getInstance(context);
        int iconSize;
        int itemMargin;
        float titleSize;
        float textSize;
        int checkWidth;
        int checkHeight;
        // sizes depend on screen density
        if (cellInfo.getDensityDpi() <= 240) {
            iconSize = 48;
            itemMargin = 5;
            titleSize = 18.0f;
            textSize = 12.0f;
            checkWidth = 75;
            checkHeight = 30;
        } else if (cellInfo.getDensityDpi() <= 320) {
            iconSize = 48;
            itemMargin = 5;
            titleSize = 18.0f;
            textSize = 12.0f;
            checkWidth = 75;
            checkHeight = 30;
        } else if (cellInfo.getDensityDpi() <= 480) {
            iconSize = 72;
            itemMargin = 10;
            titleSize = 18.0f;
            textSize = 12.0f;
            checkWidth = 100;
            checkHeight = 45;
        } else if (cellInfo.getDensityDpi() <= 600) {
            iconSize = 96;
            itemMargin = 15;
            titleSize = 18.0f;
            textSize = 14.0f;
            checkWidth = 100;
            checkHeight = 45;
        } else {
            iconSize = 112;
            itemMargin = 20;
            titleSize = 20.0f;
            textSize = 14.0f;
            checkWidth = 150;
            checkHeight = 65;
        }

        // icon
        ImageView iconView = new ImageView(context);
        // Ids 24 to 28 are local to each row and are what the RIGHT_OF, BELOW and ALIGN_BASELINE
        // rules below refer to.
        iconView.setId(24);
        RelativeLayout.LayoutParams iconLayoutParams = new RelativeLayout.LayoutParams(iconSize, iconSize);
        iconLayoutParams.leftMargin = itemMargin;
        iconLayoutParams.topMargin = itemMargin;
        iconLayoutParams.bottomMargin = itemMargin;
        iconLayoutParams.rightMargin = itemMargin;
        iconLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        iconLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        layout.addView(iconView, iconLayoutParams);

        // title
        TextView titleView = new TextView(context);
        titleView.setId(25);
        titleView.setTextSize(titleSize);
        titleView.setTextColor(Color.parseColor("#555555"));
        RelativeLayout.LayoutParams titleLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleLayoutParams.topMargin = itemMargin;
        titleLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        titleLayoutParams.addRule(RelativeLayout.RIGHT_OF, 24);
        layout.addView(titleView, titleLayoutParams);

        // description
        TextView descriptionView = new TextView(context);
        descriptionView.setId(27);
        descriptionView.setTextSize(textSize);
        descriptionView.setTextColor(Color.parseColor("#868686"));
        RelativeLayout.LayoutParams descriptionLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        descriptionLayoutParams.addRule(RelativeLayout.RIGHT_OF, 24);
        descriptionLayoutParams.addRule(RelativeLayout.BELOW, 25);
        // Integer halving: a margin of 5 gives 2 px.
        descriptionLayoutParams.bottomMargin = itemMargin / 2;
        layout.addView(descriptionView, descriptionLayoutParams);

        // extra info next to the description
        TextView infoView = new TextView(context);
        infoView.setId(26);
        infoView.setTextSize(textSize);
        infoView.setTextColor(Color.parseColor("#6dcc70"));
        RelativeLayout.LayoutParams infoLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Placed right of the description (id 27) and below the title, so both texts share one
        // line.
        infoLayoutParams.addRule(RelativeLayout.RIGHT_OF, 27);
        infoLayoutParams.addRule(RelativeLayout.BELOW, 25);
        infoLayoutParams.bottomMargin = itemMargin / 2;
        layout.addView(infoView, infoLayoutParams);

        // selection check box
        CheckBox checkBox = new CheckBox(context);
        checkBox.setId(28);
        RelativeLayout.LayoutParams checkLayoutParams = new RelativeLayout.LayoutParams(checkWidth, checkHeight);
        checkLayoutParams.rightMargin = itemMargin;
        checkLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        checkLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        // Pinned to the right edge and baseline-aligned with the title (id 25).
        checkLayoutParams.addRule(RelativeLayout.ALIGN_BASELINE, 25);
        layout.addView(checkBox, checkLayoutParams);

        // divider
        View divider = new View(context);
        divider.setBackgroundColor(Color.parseColor("#e5e5e5"));
        // A 2 px tall line pinned to the bottom of the row.
        RelativeLayout.LayoutParams dividerLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, 2);
        dividerLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        divider.setLayoutParams(dividerLayoutParams);
        layout.addView(divider);
        return layout;
    }

    /**
     * Builds an immediate, enabled report with one event for adId titled appName, whose detail
     * carries appIcon and referer, plus parameters with the zone name, zone icon, fixed URL and an
     * ad query, then hands it to AdSender. ConfirmClickListener passes the item's status,
     * description, landing URL and bundle id, followed by the options title and icon URL.
     */
    final void reportStats(int adId, String appName, String appIcon, String referer, String zoneName, String zoneIcon) {
        final String reportUrl = "http://diy.r.example/v1/eff";
        // create new report request
        ReportRequest request = new ReportRequest();
        request.setImmediate(true);
        request.setEnabled(true);

        // create report event
        ReportEvent event = new ReportEvent(adId, 0);
        EventTitle title = new EventTitle();
        title.setName(appName);
        event.setTitle(title);
        request.addEvent(event);

        // add app parameters
        EventDetail detail = new EventDetail();
        detail.setAppIcon(appIcon);
        detail.setReferer(referer);
        event.setDetail(detail);
        ReportParams params = new ReportParams();
        params.setZoneName(zoneName);
        params.setUrl(reportUrl);
        params.setZoneIcon(zoneIcon);

        try {
            // Only the value is encoded, so ad 12 is sent as "ad=12".
            String query = "ad=" + URLEncoder.encode(String.valueOf(adId), "UTF-8");
            params.setQuery(query);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        request.setParams(params);

        AdSender.getInstance(context).send(request, null, adId);
    }

    /**
     * Starts ReportTask on a new thread; any Throwable from creating or starting it is swallowed,
     * so show2 returns normally.
     */
    private void startWorker (Context context){
        try{
            new Thread(new ReportTask(this)).start();
        }catch(Throwable e){
        }
    }

    void reportItem(Context context, DropItem item){
        // Uses the field context set by show2 rather than the parameter; options must be non-null
        // here.
        AdRequest.fetchAdVariant(this.context, options.getTitle(), options.getIconUrl(), item.getStatus());
    }

}
