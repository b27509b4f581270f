/* Stand-in for the Android Image Cropper (com.theartofdev.edmodo.cropper, not served by any
 * registry): only the member this app calls. */
package com.theartofdev.edmodo.cropper;

public final class CropImageView {
    private CropImageView() {
    }

    /** Whether the crop window shows guidelines; kept by the builder, the stand-in crops centred. */
    public enum Guidelines { OFF, ON_TOUCH, ON }
}
