// Stand-in for androidx.databinding:viewbinding's ViewBinding, which is not served here: the cropper's
// CropImageActivity inflates its layout through a binding class that implements it.
package androidx.viewbinding;

import android.view.View;

public interface ViewBinding {
    View getRoot();
}
