/*
 * Maps view names to the generated R.id values as public static int fields that other code reads
 * by name. The class is abstract, so it is never instantiated and only its static fields are used.
 * Each field copies its R.id value when the class is first initialized.
 */
package app.resources2;

import com.synotec.clustercal.R;

/**
 * View ids, by name.
 */
public abstract class ViewIds {

    /**
     * The fields are not final, so they are not compile-time constants and cannot serve as switch
     * case labels.
     */
    public static int acceptButton = R.id.acceptButton;
    public static int actionMenuShare = R.id.actionMenuShare;
    public static int btnChooseAll = R.id.btnChooseAll;
    public static int btnUnchooseAll = R.id.btnUnchooseAll;
    public static int cancelButtonSelector = R.id.cancelButtonSelector;
    public static int cardComponent = R.id.cardComponent;
    public static int checkboxComponent = R.id.checkboxComponent;
    public static int deleteButton = R.id.deleteButton;
    /**
     * Each field name matches its R.id name exactly, keeping that id's underscores, casing and
     * language, so a lookup by name needs no translation.
     */
    public static int et_event_description = R.id.et_event_description;
    public static int eventDayCell = R.id.eventDayCell;
    public static int extraIncome = R.id.extraIncome;
    public static int flower = R.id.flower;
    public static int frame = R.id.frame;
    public static int imgDrag = R.id.imgDrag;
    public static int imgHelpComponent = R.id.imgHelpComponent;
    public static int imgPlayStopAudio = R.id.imgPlayStopAudio;
    public static int imgRecordAudio = R.id.imgRecordAudio;
    public static int label = R.id.label;
    public static int labelExtraIncome = R.id.labelExtraIncome;
    public static int labelRegularIncome = R.id.labelRegularIncome;
    public static int layoutBackgroundComponent = R.id.layoutBackgroundComponent;
    public static int layoutDetailsComponent = R.id.layoutDetailsComponent;
    public static int lvl_imagesList_1 = R.id.lvl_imagesList_1;
    public static int mainContent2 = R.id.mainContent2;
    public static int okButtonSelector = R.id.okButtonSelector;
    public static int recV_eventos_cercanos = R.id.recV_eventos_cercanos;
    public static int regularIncome = R.id.regularIncome;
    public static int reorderHandle = R.id.reorderHandle;
    public static int seekSoundState = R.id.seekSoundState;
    public static int spnCurrency = R.id.spnCurrency;
    public static int tabs = R.id.tabs;
    public static int titleTV = R.id.titleTV;
    public static int tvStatus = R.id.tvStatus;
    public static int viewpager = R.id.viewpager;
}
