package com.ravencorp.ravenesslibrary.divers;

import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.view.*;
import android.widget.TextView;

/**
 * Loads the regular and bold typefaces from the app assets once, and applies a typeface to a whole
 * view tree.
 */
public class MyFonts {
  Typeface regular, bold;

  public MyFonts(AssetManager assets) {
    regular = Typeface.createFromAsset(assets, "fonts/regular.ttf");
    bold = Typeface.createFromAsset(assets, "fonts/bold.ttf");
  }

  public Typeface getDefautRegular() {
    return regular;
  }

  public Typeface getDefautBold() {
    return bold;
  }

  public static void setFontForAll(View view, Typeface typeface) {
    // Recurses through view groups; any TextView subclass such as Button or EditText gets the
    // font, and other leaf views are left alone.
    if (view instanceof TextView)
      ((TextView) view).setTypeface(typeface);
    else if (view instanceof ViewGroup)
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
        setFontForAll(((ViewGroup) view).getChildAt(i), typeface);
  }
}
