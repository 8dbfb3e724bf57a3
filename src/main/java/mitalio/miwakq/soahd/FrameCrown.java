package mitalio.miwakq.soahd;

/**
 * One sticker of the editor's sticker strip: its asset path, and whether it is an asset.
 */
public class FrameCrown {
    /**
     * Both fields stay public and writable after construction.
     */
    public String FramePath;
    public boolean isAsset;

    public FrameCrown(String framePath, boolean isAsset) {
        this.FramePath = framePath;
        this.isAsset = isAsset;
    }
}
