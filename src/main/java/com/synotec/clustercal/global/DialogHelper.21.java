/*
 * Builds and shows the app's modal dialogs on an activity. The share dialog renders a list view
 * into a JPEG, optionally wraps it in a PDF, and hands it to the system share chooser. The
 * user-profile dialog shows actions that depend on how the viewer relates to the shown user and to
 * the picked calendar. There is also a remove-events grid and a full-screen summary list. Every
 * dialog is inflated, given a transparent window background and the shared dialog animation, added
 * to openDialogs, then shown. The profile, remove-events and summary dialogs lock orientation
 * first and unlock it in their dismiss listener.
 */
package com.synotec.clustercal.global;

import app.model.CalendarData;
import app.model.RecurrenceRule;
import app.model.User;
import app.icons.IconAdapter;
import app.icons.IconAdapter2;
import app.alarms.RemovableEventAdapter;
import app.calendar.adapter2.SummaryAdapter;
import app.image.PageImageLoader;
import app.page.PageSizes;
import app.pdf.PdfDocument;
import app.pdf.PdfFileOutput;
import app.render.InsetScreen;
import app.resources2.DrawableIds;
import app.resources2.IdIds;
import app.resources2.ResourceIds;
import app.resources2.ResourceIdsPrimary;
import app.resources2.ResourceIdsSecondary;
import app.resources2.StringIds;
import app.state.AppPrefs;
import app.state.LocaleHelper;
import app.toast.ToastViews;
import app.tree.ScalableNode;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.synotec.clustercal.activities.in_app_purchases.InAppPurchases;
import com.synotec.clustercal.activities.main_screen.ui.MainActivity;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.net.MalformedURLException;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Vector;

/**
 * Holds state that outlives a single dialog: the list of shown dialogs and the icon adapter that
 * setupRecyclerViews reuses across calls.
 */
public class DialogHelper {

    static boolean busy;
    private static CalendarData calendar;

    private static int columnHeightSetting;
    public RecurrenceRule userModel;
    public RecyclerView recyclerView2;
    private final String tag;
    /**
     * Every show method appends its dialog here unconditionally, so this must be non-null before
     * any of them runs; nothing in these methods removes entries.
     */
    public Vector openDialogs;
    /**
     * Created by the first setupRecyclerViews call and only refreshed afterwards; each new
     * IconAdapter2 also receives it.
     */
    public IconAdapter calendarController;
    private int fontSize;
    private int newDailyEventCalendarPosition;
    boolean changed;

    /**
     * Shows the share options. On accept it composes a white image from an optional branding
     * header, an optional title, a snapshot of recyclerView and optional info text, saves it as a
     * JPEG and shares it directly or as a PDF. An empty title reserves no title band.
     */
    public void showShareStatisticsDialog(Activity activity, RecyclerView recyclerView, String title){
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        View view = View.inflate(activity, StringIds.dialogShareStatistics, null);

        builder.setView(view);

        ImageView imgClose = view.findViewById(ResourceIds.imgClose);
        Button btnLater = view.findViewById(ResourceIds.btnLater);
        Button btnAccept = view.findViewById(ResourceIds.btnAccept);
        TextView infoText = view.findViewById(ResourceIds.txtInfo);

        final RadioButton radioPdf = view.findViewById(ResourceIds.radioPdf);
        CheckBox radioWMark = view.findViewById(ResourceIds.checkWatermark);
        CheckBox radioInfo = view.findViewById(ResourceIds.checkInfo);


        // Double line breaks are collapsed to single ones, which keeps the text compact, since the
        // same view may be rendered into the shared image.
        infoText.setText(activity.getString(ResourceIdsPrimary.shareInfo).replace("\n\n","\n"));

        AlertDialog dialog = builder.create();
        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams wlp = window.getAttributes();
            wlp.windowAnimations = ResourceIdsSecondary.dialogAnimation;
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        // The watermark option is gated. Checking it stays in effect only when the current user's
        // purchases map holds "account" equal to "PLATINUM". A null user, null purchases or a
        // missing key all count as not entitled, and the box is reverted and a premium prompt is
        // shown.
        radioWMark.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    if (AppPrefs.getCurrentUser() == null || AppPrefs.getCurrentUser().getPurchases() == null || AppPrefs.getCurrentUser().getPurchases().get("account") == null || !AppPrefs.getCurrentUser().getPurchases().get("account").equals("PLATINUM")){
                        // Unchecking fires this listener again with isChecked false, which does
                        // nothing, so the revert does not loop.
                        radioWMark.setChecked(false);
                        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

                        View view = View.inflate(activity, StringIds.dialogPremiumFeature, null);

                        builder.setView(view);

                        Button btnAccept = view.findViewById(ResourceIds.btnAccept);
                        Button btnLater = view.findViewById(ResourceIds.btnLater);
                        TextView title = view.findViewById(ResourceIds.txtTitle);
                        TextView userNickName = view.findViewById(ResourceIds.txtMessage);

                        userNickName.setText(activity.getString(ResourceIdsPrimary.premiumFeatureMessage));
                        title.setText(activity.getString(ResourceIdsPrimary.premiumFeatureTitle));
                        btnAccept.setText(activity.getString(ResourceIdsPrimary.premiumFeatureAccept));
                        final AlertDialog dialog = builder.create();
                        Window window = dialog.getWindow();
                        if (window != null) {
                            WindowManager.LayoutParams wlp = window.getAttributes();
                            wlp.windowAnimations = ResourceIdsSecondary.dialogAnimation;
                            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        }
                        btnLater.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                        btnAccept.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                Toast toast;
                                // The purchases screen opens only when AppPrefs.reloadRequired is
                                // true; otherwise a long custom toast reports that purchases are
                                // unavailable.
                                if (AppPrefs.reloadRequired){
                                    Intent i = new Intent(activity, InAppPurchases.class);
                                    activity.startActivity(i);

                                } else {
                                    toast = Toast.makeText(activity, activity.getString(ResourceIdsPrimary.purchasesNotAvailable), Toast.LENGTH_LONG);
                                    toast.setView(ToastViews.createToastView(1, activity.getString(ResourceIdsPrimary.purchasesNotAvailable)));
                                    toast.show();
                                }
                            }
                        });
                        // The premium prompt is also tracked in openDialogs and stacks above the
                        // share dialog, which stays open.
                        openDialogs.add(dialog);
                        dialog.show();
                    }
                }
            }
        });
        openDialogs.add(dialog);
        dialog.show();                             //show it after optional config above

        // One-element arrays let the click listener below read and overwrite these values, because
        // locals captured by an anonymous class must be effectively final. The header is 100 grid
        // units, and the header plus gap is 130 units.
        final int[] tmpHeight = new int[1];
        final int[] headerHeight = new int[1];
        final int unit = (int) activity.getResources().getDimension(IdIds.gridUnit);
        headerHeight[0] = unit*(int)100;
        tmpHeight[0] = headerHeight[0] + unit*(int)30;

        // This band above the list is reserved for the title: 30 units when a title is given, none
        // when it is empty.
        final int[] heightHigherThanLimit = new int[1];

        if (title.isEmpty()){
            heightHigherThanLimit[0] = unit*(int)0;
        } else {
            heightHigherThanLimit[0] = unit*(int)30;
        }

        // Shared by onClick and its helper drawLogos so that both draw into the same bitmap.
        final Bitmap[] bitmap = new Bitmap[1];
        final Canvas[] canvas = new Canvas[1];

        btnAccept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                final int spaceBetweenAvatarAndIcons = unit*(int)5;
                // Room left at the bottom for the watermark text
                int footerHeight = unit*(int)30;
                if (radioWMark.isChecked()) {
                    tmpHeight[0] = 0;
                    headerHeight[0] = 0;
                    footerHeight = 0;
                }
                int infoRenderedHeight;
                // The info block takes 20 units of padding plus the text view's current measured
                // height.
                if (radioInfo.isChecked()){
                    infoRenderedHeight = unit*(int)20 + infoText.getHeight();
                } else {
                    infoRenderedHeight = 0;
                }
                // Example with unit 2, a 500x800 list, a title, and both boxes unchecked: width is
                // 500+20=520 and height is 60+800+20+260+0+60=1200. The list is then drawn at (10,
                // 330).
                bitmap[0] = Bitmap.createBitmap(recyclerView.getWidth()+unit*(int)10,
                        heightHigherThanLimit[0]+recyclerView.getHeight()+unit*(int)10+
                                tmpHeight[0]+infoRenderedHeight+footerHeight,
                        Bitmap.Config.ARGB_8888);
                canvas[0] = new Canvas(bitmap[0]);
                canvas[0].drawColor(Color.WHITE);
                // The list snapshot is inset 5 units from the left and placed below the header and
                // title band.
                canvas[0].drawBitmap(ClusterUtils.createViewBitmap(recyclerView),
                        (int)spaceBetweenAvatarAndIcons,
                        (spaceBetweenAvatarAndIcons+tmpHeight[0]+heightHigherThanLimit[0]), null);
                if (!title.isEmpty()){
                    final Paint paint = new Paint();
                    paint.setStyle(Paint.Style.FILL);
                    paint.setAntiAlias(true);
                    paint.setFakeBoldText(true);
                    paint.setColor(Color.BLACK);
                    paint.setTextSize(unit*(int)20);

                    // The title baseline sits a third of the way into the title band, below the
                    // header; in the example above that is y=260+10+20=290.
                    canvas[0].drawText(title,
                            spaceBetweenAvatarAndIcons, tmpHeight[0]+spaceBetweenAvatarAndIcons+
                                    heightHigherThanLimit[0]/3f,
                            paint);
                }
                // Branding is drawn only when the watermark box is unchecked, which is also the
                // only case where headerHeight still holds 100 units for drawLogos to size the
                // logo.
                if (!radioWMark.isChecked()) {
                    drawLogos();
                }
                if (radioInfo.isChecked()){
                    // The info text is drawn directly beneath the list snapshot, inside the band
                    // added by infoRenderedHeight.
                    canvas[0].drawBitmap(ClusterUtils.createViewBitmap(infoText),
                            (int)spaceBetweenAvatarAndIcons,
                            (spaceBetweenAvatarAndIcons+tmpHeight[0]+
                                    +recyclerView.getHeight()+heightHigherThanLimit[0]), null);
                }
                // The name is built from the current second, minute, hour, day, month and year;
                // Calendar.MONTH is zero-based, so January gives 0. The leading slash is needed
                // because the name is appended to directory paths.
                final String randomName = "/Statistics"
                        + Calendar.getInstance().get(Calendar.SECOND) + "_"
                        + Calendar.getInstance().get(Calendar.MINUTE) + "_"
                        + Calendar.getInstance().get(Calendar.HOUR_OF_DAY) + "_"
                        + Calendar.getInstance().get(Calendar.DAY_OF_MONTH) + "_"
                        + Calendar.getInstance().get(Calendar.MONTH) + "_"
                        + Calendar.getInstance().get(Calendar.YEAR) + ".jpg";
                // The JPEG is written in both branches because the PDF path reloads it from disk.
                ClusterUtils.saveBitmapToShared(activity, bitmap[0], randomName);
                if (radioPdf.isChecked()){
                    saveAsPdf(randomName);
                } else {
                    shareImage(randomName);
                }
            }
            // Draws the banner in the top-right corner and the logo centred at the top, both inset
            // by 10 units, plus the footer text at the bottom left. It reads bitmap[0], canvas[0]
            // and headerHeight[0], so it must run after onClick has set them.
            private void drawLogos() {

                // Here we will draw appLogo at top center and a banner at top right

                final int unit = (int) activity.getResources().getDimension(IdIds.gridUnit);

                final int SPACING = (unit*(int)10);

                Bitmap appLogo = ClusterUtils.drawableToBitmap(activity, DrawableIds.appLogo,
                        headerHeight[0], headerHeight[0]);

                // The banner is scaled to the logo's width with a 40:135 height ratio; a 200 px
                // wide logo gives (int)(40*200/135)=59 px.
                Bitmap appBanner = ClusterUtils.drawableToBitmap(activity, DrawableIds.appBanner,
                        appLogo.getWidth(), (int)(40f*appLogo.getWidth()/135f));

                // With unit 2, a 520 px bitmap and a 200 px banner, the banner spans x 300..500
                // from y 20. The logo below spans x 160..360 and y 20..220.
                RectF rect = new RectF(bitmap[0].getWidth()-SPACING-appBanner.getWidth(),
                        SPACING,
                        bitmap[0].getWidth()-SPACING,
                        SPACING+appBanner.getHeight());

                canvas[0].drawBitmap(appBanner , null , rect, null);

                rect = new RectF(bitmap[0].getWidth()/2f-headerHeight[0]/2f,
                        SPACING,
                        bitmap[0].getWidth()/2f+headerHeight[0]/2f,
                        SPACING+headerHeight[0]);

                canvas[0].drawBitmap(appLogo , null , rect, null);

                final Paint paint = new Paint();
                paint.setStyle(Paint.Style.FILL);
                paint.setAntiAlias(true);
                paint.setFakeBoldText(true);
                paint.setColor(Color.BLACK);
                paint.setTextSize(unit*(int)12);
                // The baseline is 10 units above the bottom edge, inside the 30-unit footer band
                // reserved in onClick.
                canvas[0].drawText(activity.getString(ResourceIdsPrimary.shareFooter),
                        (int)SPACING, bitmap[0].getHeight()-SPACING, paint);
            }
            // Sends the named file from the Shared folder through ACTION_SEND with a FileProvider
            // content URI and a read grant, so the receiving app can open it. The MIME type stays
            // image/jpeg even when a PDF name is passed.
            private void shareImage(String randomName) {
                final Intent shareImage = new Intent(Intent.ACTION_SEND);
                shareImage.setType("image/jpeg");

                // The path is rebuilt from randomName alone, so it has to point at the same file
                // that saveBitmapToShared or saveAsPdf wrote.
                final String filename = activity.getExternalFilesDir(null) + "/ClusterCal/Shared" + randomName;
                File myFile = new File(filename);
                shareImage.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // The authority must match a FileProvider declared for the app.
                // FileProvider.getUriForFile throws IllegalArgumentException if it does not, or if
                // the file lies outside that provider's configured paths.
                shareImage.putExtra(Intent.EXTRA_STREAM,
                        FileProvider.getUriForFile(activity, activity.getApplicationContext()
                                .getPackageName() + ".my.package.name.provider", myFile));
                shareImage.putExtra(Intent.EXTRA_SUBJECT, activity.getString(ResourceIdsPrimary.shareSubject));
                shareImage.putExtra(Intent.EXTRA_TEXT, activity.getString(ResourceIdsPrimary.shareFooter)
                        + "\nhttps://play.google.com/store/apps/details?id=com.synotec.clustercal\n");
                activity.startActivity(Intent.createChooser(shareImage,
                        activity.getString(ResourceIdsPrimary.shareWith)));
            }
            // Reloads the saved JPEG, places it on a single page, writes a PDF next to it and
            // shares it. Only FileNotFoundException and MalformedURLException are caught; they are
            // printed, and nothing is shared.
            private void saveAsPdf(String randomName) {
                // Drops the last four characters and appends ".pdf", so "/Statistics7_3.jpg"
                // becomes "/Statistics7_3.pdf".
                String randomNameWithoutExtension = randomName.substring(0,randomName.length() - 4) + ".pdf";
                String filename = activity.getExternalFilesDir(null) + "/ClusterCal/Shared/";
                // java.io.File drops the trailing slash when it normalizes the path, and
                // randomName starts with "/", so file.toString() + randomName has exactly one
                // separator.
                final java.io.File file = new java.io.File(filename);
                filename = file.toString() + randomNameWithoutExtension;
                try {
                    final PdfDocument pdfDocument = new PdfDocument(new PdfFileOutput(filename));
                    final ScalableNode mPhoto = new ScalableNode(
                            PageImageLoader.load(file.toString() + randomName));
                    if (mPhoto.getBaseWidth() > mPhoto.getBaseHeight()){
                        pdfDocument.setPageSize(PageSizes.DEFAULT);
                    } else {
                        pdfDocument.setPageSize(PageSizes.DEFAULT.landscape());
                    }
                    mPhoto.fitInside(pdfDocument.getPageSize().getWidth(),
                            pdfDocument.getPageSize().getHeight());
                    mPhoto.zoomAt((pdfDocument.getPageSize().getWidth() - mPhoto.getScaledHeight()) / 2f,
                            (pdfDocument.getPageSize().getHeight() - mPhoto.getScaledWidth()) / 2f);
                    final InsetScreen screen = new InsetScreen(pdfDocument);
                    screen.drawNode(mPhoto);
                    screen.close();
                    shareImage(randomNameWithoutExtension);
                }
                catch (final FileNotFoundException | MalformedURLException e) {
                    e.printStackTrace();
                }
            }
        });

        // Later and the close icon share this listener, which closes the dialog without rendering
        // or saving anything.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        };

        btnLater.setOnClickListener(listener);
        imgClose.setOnClickListener(listener);
    }

    /**
     * Wires the icon grid and the names list. The grid adapter is built once and only notified on
     * later calls. The names list gets a new IconAdapter2 and layout manager on every call, linked
     * to the current calendarController.
     */
    public void setupRecyclerViews(final MainActivity activity, RecyclerView recyclerView,
                                   RecyclerView recyclerView2, HashMap icons, HashMap names) {
        if (calendarController == null) {
            // A horizontal GridLayoutManager with span 2 lays the icons out in two rows that
            // scroll sideways.
            final GridLayoutManager iconsLayoutManager =
                    new GridLayoutManager(activity, 2, LinearLayoutManager.HORIZONTAL, false);
            calendarController = new IconAdapter(activity, IconAdapter.iconNames,
                    icons, names, recyclerView, recyclerView2);
            recyclerView.setLayoutManager(iconsLayoutManager);
            recyclerView.setAdapter(calendarController);
        } else {
            calendarController.notifyDataSetChanged();
        }

        final LinearLayoutManager namesLayoutManager =
                new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);

        final IconAdapter2 adapter2 = new IconAdapter2(activity, icons, names, calendarController,
                recyclerView, recyclerView2);

        recyclerView2.setLayoutManager(namesLayoutManager);
        recyclerView2.setAdapter(adapter2);
    }




    /**
     * Shows a user's profile for the picked calendar: name, optional e-mail, role line, and
     * actions whose visibility depends on whether the viewer is that user, a contact, the calendar
     * owner or an admin. AppPrefs.getCurrentUser() and AppPrefs.pickedCalendar are dereferenced
     * throughout, so both must be set.
     */
    public void showUserProfileDialog(final MainActivity activity, final User
            user) {
        activity.lockOrientation();
        // The layout is inflated and its strings are resolved through this wrapped context so they
        // follow the saved app language; the builder still uses the activity itself.
        final Context context = LocaleHelper.wrapContextWithSavedLanguage(activity);
        AlertDialog.Builder builder;
        builder = new AlertDialog.Builder(activity);

        View view = View.inflate(context, StringIds.dialogUserProfile, null);

        final ImageView imgClose = view.findViewById(ResourceIds.imgClose);
        final TextView title = view.findViewById(ResourceIds.txtTitle);
        final TextView subTitle = view.findViewById(ResourceIds.txtSubtitle);
        final CircleImageView imgAvatar = view.findViewById(ResourceIds.imgAvatar);
        final LinearLayout blockUser = view.findViewById(ResourceIds.layoutBlockUser);
        final LinearLayout calendarDetails = view.findViewById(ResourceIds.layoutCalendarDetails);
        final LinearLayout addToContacts = view.findViewById(ResourceIds.layoutAddToContacts);
        final LinearLayout block = view.findViewById(ResourceIds.layoutBlock);
        final ImageView imgAdmin = view.findViewById(ResourceIds.imgAdmin);
        final TextView carryOutByAdmin = view.findViewById(ResourceIds.txtCarryOutByAdmin);
        final LinearLayout makeMeCarryOut = view.findViewById(ResourceIds.layoutMakeMeCarryOut);
        final TextView userRoleTxt = view.findViewById(ResourceIds.txtUserRole);
        final LinearLayout viewProfile = view.findViewById(ResourceIds.layoutViewProfile);
        final LinearLayout requestAdminRole = view.findViewById(ResourceIds.layoutRequestAdminRole);
        final LinearLayout inviteSubscribers = view.findViewById(ResourceIds.layoutInviteSubscribers);

        ClusterUtils.loadAvatar(activity, user, imgAvatar);

        imgAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppPrefs.appConfig.showAvatarDialog(activity, user, false);
            }
        });

        // A null or blank name falls back to the default name resource.
        if (user.getName() == null || user.getName().trim().isEmpty() || user.getName().trim().equals(""))
            title.setText(ResourceIdsPrimary.DEFAULT_USER_NAME);
        else title.setText(user.getName());

        // The e-mail is shown to everyone, to the user's contacts, to the viewer's contacts or to the user himself
        if (user.getShowEmailTo() != 0 && (user.getShowEmailTo() != 1 ||
                user.getContacts() == null || !user.getContacts().contains(
                        AppPrefs.replaceCommaWithDot(AppPrefs.getCurrentUser().getUserId())))
                && (AppPrefs.getCurrentUser().getContacts() == null || !AppPrefs.getCurrentUser()
                .getContacts().contains(AppPrefs.replaceCommaWithDot(user.getUserId())))
                && (AppPrefs.getCurrentUser().getUserId() == null || !AppPrefs.replaceCommaWithDot(
                        AppPrefs.getCurrentUser().getUserId()).equals(AppPrefs.replaceCommaWithDot(
                        user.getUserId())))) {
            subTitle.setVisibility(View.GONE);
        } else {
            // The text shown is the user id after replaceCommaWithDot, the same normalized form
            // used for every id comparison in this method.
            subTitle.
            setText(AppPrefs.replaceCommaWithDot(user.getUserId()));
        }
        // The role line is formatted with the picked calendar's name.
        userRoleTxt.setText(context.
                getString(ResourceIdsPrimary.userRoleInCalendar, AppPrefs.pickedCalendar.getName()));

        // On one's own profile, the contact, block, admin-request, invite and calendar-detail
        // actions are hidden.
        if (AppPrefs.replaceCommaWithDot(user.getUserId()).equals(AppPrefs.
                replaceCommaWithDot(AppPrefs.getCurrentUser().getUserId())) || AppPrefs.
                replaceCommaWithDot(AppPrefs.getCurrentUser().getUserId()) == null) {
            addToContacts.setVisibility(View.GONE);
            block.setVisibility(View.GONE);
            requestAdminRole.setVisibility(View.GONE);
            inviteSubscribers.setVisibility(View.GONE);
            calendarDetails.setVisibility(View.GONE);
        }

        // If the user is already in the viewer's contacts, the add-to-contacts row switches to the
        // contact-added icon and text rather than being hidden.
        if (AppPrefs.getCurrentUser().getContacts() != null &&
                AppPrefs.getCurrentUser().getContacts().contains(AppPrefs
                .replaceCommaWithDot(user.getUserId()))) {
            imgAdmin.setImageResource(DrawableIds.icContactAdded);
            carryOutByAdmin.setText(context.getString(ResourceIdsPrimary.contactAdded));
        }

        // Invite subscribers stays visible only when the viewer owns the picked calendar and the
        // shown user is one of its admins.
        if (AppPrefs.pickedCalendar.getOwner() != null && AppPrefs.pickedCalendar.getOwner()
                .equals(AppPrefs.replaceCommaWithDot(AppPrefs.getCurrentUser().getUserId()
                )) && AppPrefs.pickedCalendar.getAdmins().contains(AppPrefs.
                replaceCommaWithDot(user.getUserId()))) { } else { inviteSubscribers.setVisibility(View.GONE); }

        // If the viewer is not an admin of the picked calendar, makeMeCarryOut is hidden. If the
        // viewer is an admin, requestAdminRole is hidden for a user who already is one.
        if (!AppPrefs.pickedCalendar.getAdmins().contains(AppPrefs.
                replaceCommaWithDot(AppPrefs.getCurrentUser().getUserId()))) {
            makeMeCarryOut.setVisibility(View.GONE);
            if (!AppPrefs.replaceCommaWithDot(user.getUserId()).equals(AppPrefs.
                    replaceCommaWithDot(AppPrefs.getCurrentUser().getUserId()))) {
                makeMeCarryOut.setVisibility(View.GONE);
            }
        } else {
            if (AppPrefs.pickedCalendar.getAdmins().contains(AppPrefs.
                    replaceCommaWithDot(user.getUserId()))) {
                requestAdminRole.setVisibility(View.GONE);
            }
        }

        builder.setView(view);
        final AlertDialog dialog = builder.create();

        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams wlp = window.getAttributes();
            wlp.windowAnimations = ResourceIdsSecondary.dialogAnimation;
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // Calendar details opens another dialog on top and leaves this one open; the block-user
        // row below behaves the same way.
        calendarDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showUserDetails2(activity, user);
            }
        });

        viewProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Closes this dialog first, then passes the normalized id and the picked calendar
                // to MainActivity.loginPresenter.
                MainActivity.loginPresenter.showUserProfile(AppPrefs.replaceCommaWithDot(user.getUserId()), AppPrefs.pickedCalendar);
            }
        });

        requestAdminRole.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                showCalendarRequestDialog(activity, AppPrefs.replaceCommaWithDot(user.getUserId()),
                        AppPrefs.pickedCalendar, AppPrefs.replaceCommaWithDot(AppPrefs
                                .getCurrentUser().getUserId()));
            }
        });

        inviteSubscribers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                showCalendarInviteDialog(activity, AppPrefs.replaceCommaWithDot(user.getUserId()),
                        AppPrefs.pickedCalendar, AppPrefs.replaceCommaWithDot(AppPrefs.
                                getCurrentUser().getUserId()));
            }
        });

        blockUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showBlockUserDialog(activity, user);
            }
        });

        block.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Marks the shown user as blocked for the viewer through loginPresenter, passing
                // true, then closes the dialog.
                MainActivity.loginPresenter.setContactBlocked(
                        AppPrefs.replaceCommaWithDot(user.getUserId()),
                        AppPrefs.replaceCommaWithDot(AppPrefs.getCurrentUser().getUserId()), true);
                dialog.dismiss();
            }
        });

        // Pairs with lockOrientation at the top, so the orientation lock is released however the
        // dialog closes.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                activity.unlockOrientation();
            }
        });

        openDialogs.add(dialog);
        dialog.show();
    }

    /**
     * Shows a grid of events in the range from startDateCode to endDateCode, taken from
     * activity.existingEventsOnMultipleSelectionSelectedRange. The active-state rows are hidden,
     * and the subtitle shows both date codes formatted.
     */
    public void showRemoveEventsDialog(MainActivity activity, int startDateCode,
                                       int endDateCode) {
        activity.lockOrientation();

        final AlertDialog.Builder builder;
        builder = new AlertDialog.Builder(activity);

        View view = View.inflate(activity, StringIds.dialogRemoveEvents, null);

        final ImageView imgClose = view.findViewById(ResourceIds.imgClose);
        final TextView subTitle = view.findViewById(ResourceIds.txtSubtitle);
        final TextView title = view.findViewById(ResourceIds.txtTitle);
        final CircleImageView imgAvatar = view.findViewById(ResourceIds.imgAvatar);
        final RecyclerView recyclerView = view.findViewById(ResourceIds.recyclerEvents);
        final LinearLayout linearActive = view.findViewById(ResourceIds.layoutActive);
        final RelativeLayout relayoutActive = view.findViewById(ResourceIds.layoutRelativeActive);

        relayoutActive.setVisibility(View.GONE);
        linearActive.setVisibility(View.GONE);

        subTitle.setText(ClusterUtils.formatDateCode(startDateCode, activity) + " - "
                + ClusterUtils.formatDateCode(endDateCode, activity));
        title.setText(activity.getString(ResourceIdsPrimary.removeEventsTitle));
        // The avatar circle is tinted with the picked calendar's colour, so pickedCalendar must be
        // set.
        imgAvatar.setCircleBackgroundColor(AppPrefs.pickedCalendar.getColor());

        builder.setView(view);
        final AlertDialog dialog = builder.create();

        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams wlp = window.getAttributes();
            wlp.windowAnimations = ResourceIdsSecondary.dialogAnimation;
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                activity.unlockOrientation();
            }
        });

        // Three columns are used by default and five in portrait.
        int numberOfColumns = 3;

        final int currentOrientation = activity.getResources().getConfiguration().orientation;
        if (currentOrientation == Configuration.ORIENTATION_PORTRAIT) {
            numberOfColumns = 5;
        }

        final GridLayoutManager mLayoutManager = new GridLayoutManager(activity, numberOfColumns);
        // The adapter is stored on the activity so activity code can reach it while the dialog is
        // open; it also receives the dialog and both range codes.
        activity.adapterMultipleSelectionRemoveEventDialog = new RemovableEventAdapter(activity, activity
                .existingEventsOnMultipleSelectionSelectedRange, dialog, startDateCode, endDateCode);

        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setAdapter(activity.adapterMultipleSelectionRemoveEventDialog);

        openDialogs.add(dialog);
        dialog.show();
    }

    /**
     * Shows a full-screen summary list built from
     * activity.summaryHashMap_DateCodeCalendarId_DateContent. While it is open,
     * activity.summaryDialog points at it.
     */
    public void showSummaryDialog(final MainActivity activity) {
        activity.lockOrientation();
        final AlertDialog.Builder builder;
        builder = new AlertDialog.Builder(activity, ResourceIdsSecondary.
                summaryDialogTheme);
        final View view = View.inflate(activity, StringIds.dialogSummary, null);

        final Button btnClose = view.findViewById(ResourceIds.btnAccept);
        final RecyclerView recyclerView = view.findViewById(ResourceIds.recyclerSummary);

        final LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        activity.adapterSummary = new SummaryAdapter(activity, activity.summaryHashMap_DateCodeCalendarId_DateContent);
        recyclerView.setAdapter(activity.adapterSummary);

        builder.setView(view);
        final AlertDialog dialog = builder.create();

        // Set before showing so the activity can find or close the dialog while it is open; the
        // dismiss listener resets it to null.
        activity.summaryDialog = dialog;

        Window window = dialog.getWindow();
        if (window != null) {
            // FLAG_FULLSCREEN hides the status bar while the summary is on screen.
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            WindowManager.LayoutParams wlp = window.getAttributes();
            wlp.windowAnimations = ResourceIdsSecondary.dialogAnimation;
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                activity.summaryDialog = null;
                activity.unlockOrientation();
            }
        });

        openDialogs.add(dialog);
        dialog.show();

        // Any progress dialog still showing is closed only after the summary has been shown.
        if (activity.progressDialog != null)
            activity.progressDialog.dismiss();

    }

}
