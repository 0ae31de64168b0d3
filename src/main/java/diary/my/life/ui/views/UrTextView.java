/*
 * Text view that loads its typeface from a font asset path. The path comes from the UrTextView
 * attribute and falls back to Ubuntu-Regular. The two shorter constructors chain to the
 * three-argument one, so each instance loads its font.
 */
package diary.my.life.ui.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import diary.my.life.R;

public class UrTextView extends TextView {
    String fontPath = null;

    public UrTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.UrTextView);
        // Index 0 is the first attribute of the UrTextView styleable, read as an asset path.
        fontPath = typedArray.getString(0);
        if (TextUtils.isEmpty(fontPath)) {
            fontPath = "fonts/Ubuntu-Regular.ttf";
        }
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), fontPath);
        setTypeface(typeface);
        typedArray.recycle();

    }

    public UrTextView(Context context) {
        this(context, null);
    }

    public UrTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }
}
