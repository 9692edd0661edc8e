/*
 * Turns HTML text from content into styled Spanned text and supplies a touch handler for the links
 * in it. fromHtml first runs sanitizeHtml to undo escaped entities, turn newlines into breaks and
 * drop div tags, then parses the result with the platform Html API form that suits the SDK level.
 * The movement method from createLinkMovementMethod opens a tapped link's url in WebViewActivity
 * instead of a browser. One shared instance is reached through getInstance.
 */
package com.ixlelin.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.text.Html;
import android.text.Layout;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.MovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.TextView;

import com.ixlelin.WebViewActivity;

public class HtmlHelper {
    private static HtmlHelper instance = null;

    private HtmlHelper() {
    }

    /**
     * Lazy creation with two checks: the outer one skips the lock once the instance exists, and
     * the inner one stops two threads that both passed the outer check from each creating an
     * instance.
     */
    public static HtmlHelper getInstance() {
        if (instance == null) {
            synchronized (HtmlHelper.class) {
                if (instance == null)
                    instance = new HtmlHelper();
            }
        }
        return instance;
    }

    public Spanned fromHtml(String html) {
        String finalHtmlString = sanitizeHtml(html);
        // From API 24 the mode argument is required; FROM_HTML_MODE_LEGACY keeps the parsing
        // behaviour of the older one-argument form used below that level.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            return Html.fromHtml(finalHtmlString, Html.FROM_HTML_MODE_LEGACY);
        else
            return Html.fromHtml(finalHtmlString);
    }

    public MovementMethod createLinkMovementMethod(final Context context) {
        return new MovementMethod() {
            @Override
            public void initialize(TextView widget, Spannable text) {
                // Link text in the widget is drawn black.
                widget.setLinkTextColor(Color.parseColor("#000000"));
            }

            @Override
            public boolean onKeyDown(TextView widget, Spannable text, int keyCode, KeyEvent event) {
                return false;
            }

            @Override
            public boolean onKeyUp(TextView widget, Spannable text, int keyCode, KeyEvent event) {
                return false;
            }

            @Override
            public boolean onKeyOther(TextView widget, Spannable text, KeyEvent event) {
                return false;
            }

            @Override
            public void onTakeFocus(TextView widget, Spannable text, int direction) {
            }

            @Override
            public boolean onTouchEvent(TextView widget, Spannable text, MotionEvent event) {
                int action = event.getAction();

                // Only a finger lift is handled. The touch point is mapped to a character offset,
                // and a clickable span at that offset is opened.
                if (action == MotionEvent.ACTION_UP) {
                    int x = (int) event.getX();
                    int y = (int) event.getY();

                    // Removing the padding and adding the scroll turns view coordinates into
                    // layout coordinates. For example, a tap at y=120 with 20px top padding, in a
                    // view scrolled by 300, lands at layout y=400.
                    x -= widget.getTotalPaddingLeft();
                    y -= widget.getTotalPaddingTop();

                    x += widget.getScrollX();
                    y += widget.getScrollY();

                    Layout layout = widget.getLayout();
                    int line = layout.getLineForVertical(y);
                    int off = layout.getOffsetForHorizontal(line, x);

                    // A zero-length range at the offset returns the spans that cover that
                    // character.
                    ClickableSpan[] link = text.getSpans(off, off, ClickableSpan.class);

                    if (link.length != 0) {
                        // The first span's url opens in WebViewActivity under the fixed title
                        // "Privacy Policy", and the touch is consumed.
                        URLSpan urlSpan = (URLSpan) link[0];
                        Intent intent = new Intent(context, WebViewActivity.class);
                        intent.putExtra("url", urlSpan.getURL());
                        intent.putExtra("title", "Privacy Policy");
                        context.startActivity(intent);
                        return true;
                    }
                }
                // Returning false here leaves every other touch to the TextView's own handling.
                return false;
            }

            @Override
            public boolean onGenericMotionEvent(TextView widget, Spannable text, MotionEvent event) {
                return false;
            }

            @Override
            public boolean onTrackballEvent(TextView widget, Spannable text, MotionEvent event) {
                return false;
            }

            @Override
            public boolean canSelectArbitrarily() {
                // Text cannot be selected through this movement method.
                return false;
            }
        };
    }


    public String sanitizeHtml(String html) {
        String finalHtmlString = "";
        if(!TextUtils.isEmpty(html)){
            // Order matters: "&lt;" is replaced before the bare "lt;", so an entity never leaves a
            // stray "&". A bare "lt;", "gt;" or "nbsp;" is replaced only where a word starts, so
            // words such as "result;" stay. Newlines become <br>, and div tags are removed.
            finalHtmlString = html.replace("&amp;", "&")
                    .replace("&lt;", "<")
                    .replaceAll("\\blt;", "<")
                    .replace("'", "\"")
                    .replace("\r", "")
                    .replace("&gt;", ">")
                    .replaceAll("\\bgt;", ">")
                    .replace("&nbsp;", " ")
                    .replaceAll("\\bnbsp;", " ")
                    .replace("\n", "<br>")
                    .replace("<div>", "").replace("</div>", "");
        } else {
            // Null or empty input is returned as it is, so fromHtml passes that same value on to
            // Html.fromHtml.
            finalHtmlString = html;
        }
        return finalHtmlString;
    }
}
