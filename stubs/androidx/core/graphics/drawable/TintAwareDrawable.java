// Stand-in for AndroidX's tintable-drawable marker; Drawable already has the tint members.
package androidx.core.graphics.drawable;

public interface TintAwareDrawable {
}
