/*
 * Holds descriptive data for one font face: family and style names, a numeric weight, flag bits,
 * embeddability, a file list and a map of string rows keyed by info id. Code in the package or in
 * subclasses fills it through the protected setters, and public getters read it back. parseWeight
 * turns a style keyword into a weight on the 100 to 1000 scale. getRowsFor converts the list
 * stored under an id into a String[][].
 */
package font.core;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class FontFace implements Serializable {

    private int strokeWidth = 5;
    /**
     * The 400 default matches the value parseWeight returns for an unrecognised style.
     */
    private int weight = 400;
    private String styleName = "";

    /**
     * Matching is case-insensitive, so "Bold" and "BOLD" both give 700, and any keyword not listed
     * falls through to 400. A null name throws NullPointerException from toLowerCase.
     */
    protected static int parseWeight(String styleName) {
        switch (styleName.toLowerCase()) {
            case "ultralight":
                return 100;
            case "thin":
            case "extralight":
                return 200;
            case "light":
                return 300;
            case "medium":
                return 500;
            case "semibold":
            case "demibold":
                return 600;
            case "bold":
                return 700;
            case "extrabold":
            case "ultrabold":
                return 800;
            case "black":
            case "heavy":
            case "ultra":
            case "ultrablack":
                return 900;
            case "fat":
            case "extrablack":
                return 1000;
        }
        return 400;
    }

    /**
     * Each value must be a List whose elements are String[], or toStringArrays throws
     * ClassCastException.
     */
    protected Map entries;

    private String[][] familyNames;
    private String[][] fileList;
    private String[][] altNames;
    private String fontFamily;
    private String postScriptName;
    private int flags;
    private boolean embeddable;

    /**
     * Only the outer array is new; each row is the same String[] object held in the list.
     */
    private String[][] toStringArrays(List list) {
        String[][] names = new String[list.size()][];
        for (int i = 0; i < list.size(); i++)
            names[i] = (String[]) list.get(i);
        return names;
    }

    public boolean isEmbeddable() {
        return embeddable;
    }

    /**
     * Returns the stored array itself, so a caller's changes to it alter this face.
     */
    public String[][] getFileList() {
        return fileList;
    }

    public String getFontFamily() {
        return fontFamily;
    }

    public int getWeight() {
        return this.weight;
    }

    protected int getFlags() {
        return this.flags;
    }

    public String[][] getRowsFor(int infoId) {
        // The int id is autoboxed to Integer, so only Integer keys can match, and a map that was
        // never set causes NullPointerException.
        List rows = (List) this.entries.get(infoId);
        // A missing id and an empty list both give null, so callers cannot tell them apart.
        if (rows != null && rows.size() > 0) {
            return this.toStringArrays(rows);
        } else {
            return null;
        }
    }

    public String getStyleName() {
        return styleName;
    }

    public boolean hasFlagBit0() {
        // Mask 1 tests bit 0 and mask 2 tests bit 1; for example, flags 3 makes both true and
        // flags 2 makes only hasFlagBit1 true.
        return (this.flags & 1) != 0;
    }

    public boolean hasFlagBit1() {
        return (this.flags & 2) != 0;
    }

    protected void setEntries(Map entries) {
        this.entries = entries;
    }

    protected void setEmbeddable(boolean embeddable) {
        this.embeddable = embeddable;
    }

    protected void setPostScriptName(String postScriptName) {
        this.postScriptName = postScriptName;
    }

    protected void setFileName(String name) {
        // Replaces any earlier list with a single row that holds the name at index 3 after three
        // empty strings.
        this.fileList = new String[][]{{"", "", "", name}};
    }

    protected void setFileList(String[][] names) {
        this.fileList = names;
    }

    protected void setFontFamily(String family) {
        this.fontFamily = family;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public void setStrokeWidth(int strokeWidth) {
        this.strokeWidth = strokeWidth;
    }

    protected void setFamilyNames(String[][] names) {
        this.familyNames = names;
    }

    @Override
    public String toString() {
        String family = this.getFontFamily();
        // A null or empty family falls back to Object's form.
        return family != null && family.length() > 0 ? family : super.toString();
    }

    protected void setFlags(int flags) {
        this.flags = flags;
    }

    protected void setStyleName(String styleName) {
        this.styleName = styleName;
    }

    protected void setAltNames(String[][] altNames) {
        this.altNames = altNames;
    }

    protected void setWeightInternal(int weight) {
        this.weight = weight;
    }

    protected void setStrokeWidthInternal(int strokeWidth) {
        this.strokeWidth = strokeWidth;
    }

}
