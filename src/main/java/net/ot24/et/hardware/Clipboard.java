/*
 * Copies text to and reads text from the system clipboard, using the android.content
 * ClipboardManager on Honeycomb and later and the older android.text ClipboardManager below that,
 * trimming surrounding whitespace in both directions.
 */
package net.ot24.et.hardware;

import android.annotation.TargetApi;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;

@TargetApi(11)
public class Clipboard { 
  public static void copy(Context context ,String text) { 
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {  
          ClipboardManager clipboard = (ClipboardManager) context
                  .getSystemService(Context.CLIPBOARD_SERVICE);  
          // A null text throws NullPointerException here, before anything reaches the clipboard.
          clipboard.setText(text.trim());  
      } else {  
          android.text.ClipboardManager clipboard = (android.text.ClipboardManager) context
                  .getSystemService(Context.CLIPBOARD_SERVICE);  
          clipboard.setText(text.trim());  
      }  
  } 
  
  public static String paste(Context context){
      // Stays empty when the clipboard holds no text, so callers get an empty string rather than
      // null.
      String text = "";
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {  
          ClipboardManager clipboard = (ClipboardManager) context  
                  .getSystemService(Context.CLIPBOARD_SERVICE);  
          CharSequence clip = clipboard.getText();
          if (clip != null) text = clip.toString().trim();
      } else {  
          android.text.ClipboardManager clipboard = (android.text.ClipboardManager) context  
                  .getSystemService(Context.CLIPBOARD_SERVICE);  
         CharSequence clip = clipboard.getText();
         if (clip != null) text = clip.toString().trim();
      }  
      return text;
  }
  
}
