/*
 * Holds one entry of the edit menu. An entry is either a titled icon with an effect code, made by
 * the first constructor, or an effect code with a color-matrix filter and no title or icon, made
 * by the second. Besides the filter, the selection flag and the preview path are the only fields
 * that can change later, and the adapter reads all of them when binding a row.
 */
package com.solnevo.camera.ImageEditLib;

public class ImageEditObj {
    private float[] filter;
    private String previewImagePath;
    private int previewImageId;
    private String previewImageTitle;
    private int effect;
    private boolean isSelect;

    public ImageEditObj(String title, int previewImageId, int effect) {
        this.previewImageId = previewImageId;
        this.previewImageTitle = title;
        this.effect = effect;
    }

    public ImageEditObj(int effect, float[] filter) {
        this.effect = effect;
        this.setFilter(filter);
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public boolean isSelect() {
        return isSelect;
    }

    /**
     * Stores the array reference as given without copying, so it may be a shared FilterEffect
     * preset or null.
     */
    public void setFilter(float[] filter) {
        this.filter = filter;
    }

    public float[] getFilter() {
        return filter;
    }

    public void setPreviewImagePath(String previewImagePath) {
        this.previewImagePath = previewImagePath;
    }

    public String getPreviewImagePath() {
        return previewImagePath;
    }

    public int getPreviewImageId() {
        return previewImageId;
    }

    public int getEffect() {
        return effect;
    }

    public String getPreviewImageTitle() {
        return previewImageTitle;
    }
}
