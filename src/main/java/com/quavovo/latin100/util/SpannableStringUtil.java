/*
 * Builds colored and tappable text for TextViews and parses a post format where a mention is
 * written "@name:digits↑" and a topic "#topic#". The coloring methods return a new builder over
 * the given string. The list and single-mention click methods append to whatever the TextView
 * already holds, while the pattern-based click methods replace its text after deletedStr shrinks
 * each ":digits↑" suffix to zero size, so the id stays in the text but is not seen. Every click
 * method ends by installing LinkMovementMethod, without which the ClickableSpans get no taps.
 * encode and decode turn characters at or above 256 into backslash-u escapes and back.
 */
package com.quavovo.latin100.util;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import onez.latin100.R;

public class SpannableStringUtil {

    public OnSpannTextClickListener OnSpannTextClickListener;
    public SpannableStringUtil() {
    }

    /**
     * Colors the characters from textColorStart up to, but not including, textColorEnd with the
     * resource color vup_color. The offsets must lie within str with start not after end, or
     * setSpan throws. EXCLUSIVE_INCLUSIVE makes text later typed at the end of the range take the
     * color too.
     */
    public static SpannableStringBuilder onTextVisibleColor(Context context, String str, int textColorStart, int textColorEnd, int vup_color) {
        SpannableStringBuilder builder = new SpannableStringBuilder(str);
        builder.setSpan(new ForegroundColorSpan(context.getResources().getColor(vup_color)), textColorStart, textColorEnd,
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        return builder;
    }

    /**
     * Works like the one-range version applied twice: each range gets its own resource color, and
     * both ranges must meet the same bounds.
     */
    public static SpannableStringBuilder onTextVisibleColor(Context context, String str, int textColorStart1, int textColorEnd1, int textColorStart2, int textColorEnd2, int vup_color, int vup_color2) {
        SpannableStringBuilder builder = new SpannableStringBuilder(str);
        builder.setSpan(new ForegroundColorSpan(context.getResources().getColor(vup_color)), textColorStart1, textColorEnd1,
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        builder.setSpan(new ForegroundColorSpan(context.getResources().getColor(vup_color2)), textColorStart2, textColorEnd2,
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        return builder;
    }

    /**
     * Appends one tappable blue item for each element of split after the first, each shown as
     * substring + element + title. For split {"", "a", "b"}, substring "#" and title " ", the view
     * gains "#a #b ". view must be a TextView or the cast throws.
     */
    public static void SpannableClick(Context context, View view, String[] split, String substring, String title, OnSpannTextClickListener onSpannTextClickListener) {
        TextView textView = (TextView) view;
        for (int i = 1; i < split.length; i++) {
            final int index = i;
            SpannableString spanString = new SpannableString(substring + split[index] + title);
            spanString.setSpan(new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(context.getResources().getColor(R.color.blue_color));
                    ds.setUnderlineText(false);
                }

                @Override
                public void onClick(View widget) {
                    if (onSpannTextClickListener != null) {
                        // index - 1 counts the shown items from 0, so tapping "#b" above reports
                        // index 1 and word "b". A null listener makes taps do nothing.
                        onSpannTextClickListener.onClick(view, index - 1, split[index]);
                    }
                }
            }, 0, spanString.length(), Spanned.SPAN_POINT_MARK);
            textView.append(spanString);
        }
        // The transparent highlight stops a tapped span from flashing a background, and
        // LinkMovementMethod is what routes touch events to the ClickableSpans.
        textView.setHighlightColor(Color.TRANSPARENT);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }


    /**
     * Same as the previous method without the trailing title, so split {"", "a", "b"} with
     * substring "#" appends "#a#b".
     */
    public static void SpannableClick(Context context, View view, String[] split, String substring, OnSpannTextClickListener onSpannTextClickListener) {
        TextView textView = (TextView) view;
        for (int i = 1; i < split.length; i++) {
            final int index = i;
            SpannableString spanString = new SpannableString(substring + split[index]);
            spanString.setSpan(new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(context.getResources().getColor(R.color.blue_color));
                    ds.setUnderlineText(false);
                }

                @Override
                public void onClick(View widget) {
                    if (onSpannTextClickListener != null) {
                        onSpannTextClickListener.onClick(view, index - 1, split[index]);
                    }
                }
            }, 0, spanString.length(), Spanned.SPAN_POINT_MARK);
            textView.append(spanString);
        }
        textView.setHighlightColor(Color.TRANSPARENT);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    public static void SpannableClick(Context context, int index, View view, String peopleId, OnSpannTextClickListener onSpannTextClickListener) {
        TextView textView = (TextView) view;
        SpannableString spanString = new SpannableString("@" + peopleId);
        spanString.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(context.getResources().getColor(R.color.blue_color));
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(View widget) {
                if (onSpannTextClickListener != null) {
                    onSpannTextClickListener.onClick(view, 0, peopleId);
                }
            }
        }, 0, spanString.length(), Spanned.SPAN_POINT_MARK);
        textView.append(spanString);

        textView.setHighlightColor(Color.TRANSPARENT);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }


       
    public static void SpannableClick(Context context, String data, View view, OnSpannTextClickListener onSpannTextClickListener) {
        TextView textView = (TextView) view;
        // The first alternative requires the id suffix, so a bare "@name" is not matched. Name and
        // topic characters may be Han characters, word characters, the ellipsis, dots and hyphens.
        Pattern pattern = Pattern.compile("(@[\\u4e00-\\u9fa5\\w\u2026.-]+:[0-9]+(\\↑))|(#[\\u4e00-\\u9fa5\\w\u2026.-]+#)");
        Matcher matcher = pattern.matcher(data);
        SpannableString spannString = new SpannableString(data);
        // deletedStr works on data alone, so it runs before the loop. The click spans below still
        // cover the hidden suffix, so tapping the visible name hits the whole match.
        deletedStr(data, spannString);
        while (matcher.find()) {
            final String group = matcher.group();
            spannString.setSpan(new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setColor(context.getResources().getColor(R.color.blue_color));
                    ds.setUnderlineText(false);
                }

                @Override
                public void onClick(View widget) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("index",0);
                    // A mention group yields its digits, for example "@Tom:42↑" gives "42" and id
                    // 42. A topic group yields "", which is parsed as "0". An id beyond int range
                    // makes parseInt throw.
                    String whetherCallPersonalId = getWhetherCallPersonalId(group);
                    int id = 0;
                    if (!whetherCallPersonalId.contains(",")){
                        id = Integer.parseInt(TextUtils.isEmpty(getWhetherCallPersonalId(group))?"0":getWhetherCallPersonalId(group));
                    }
                    // A topic stores its whole "#topic#" text under "id"; a mention stores the
                    // parsed number.
                    if (group.contains("#")){
                        bundle.putString("id",group);
                    }else {
                        bundle.putInt("id",id);

                    }
                }

            }, matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // setText replaces any earlier text, unlike the appending variants.
        textView.setText(spannString);
        textView.setHighlightColor(Color.TRANSPARENT);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Same as the previous method, but tag is put under "index" after the id, overwriting the 0
     * stored first.
     */
    public static void SpannableClick(Context context,int tag, String data, View view, OnSpannTextClickListener onSpannTextClickListener) {
        TextView textView = (TextView) view;
        Pattern pattern = Pattern.compile("(@[\\u4e00-\\u9fa5\\w\u2026.-]+:[0-9]+(\\↑))|(#[\\u4e00-\\u9fa5\\w\u2026.-]+#)");
        Matcher matcher = pattern.matcher(data);
        SpannableString spannString = new SpannableString(data);
        deletedStr(data, spannString);
        while (matcher.find()) {
            final String group = matcher.group();
            spannString.setSpan(new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setColor(context.getResources().getColor(R.color.blue_color));
                    ds.setUnderlineText(false);
                }

                @Override
                public void onClick(View widget) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("index",0);
                    String whetherCallPersonalId = getWhetherCallPersonalId(group);
                    int id = 0;
                    if (!whetherCallPersonalId.contains(",")){
                        id = Integer.parseInt(TextUtils.isEmpty(getWhetherCallPersonalId(group))?"0":getWhetherCallPersonalId(group));
                    }
                    if (group.contains("#")){
                        bundle.putString("id",group);
                    }else {
                        bundle.putInt("id",id);
                    }
                    bundle.putInt("index",tag);
                }

            }, matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        textView.setText(spannString);
        textView.setHighlightColor(Color.TRANSPARENT);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    //特殊字符
    public static String escapeExprSpecialWord(String keyword) {
        // "\\" is handled first so that backslashes added for later keys are not escaped again.
        // For example, "a.b(1)" becomes "a\.b\(1\)".
        String[] fbsArr = {"\\", "$", "(", ")", "*", "+", ".", "[", "]", "?", "^", "{", "}", "|", "//"};
        for (String key : fbsArr) {
            if (keyword.contains(key)) {
                keyword = keyword.replace(key, "\\" + key);
            }
        }
        return keyword;
    }

    /**
     *
     * 更改特殊字符串的UI
     */

    public static void deletedStr(String data,SpannableString ss) {
        // Gives every ":digits↑" in data a zero-size span in ss, so "@Tom:42↑ hi" displays as
        // "@Tom hi". ss must have been built from data so that the offsets line up.
        Pattern pattern = Pattern.compile("(:[0-9]+[\\↑])");
        Matcher matcher = pattern.matcher(data);
        while (matcher.find()) {
            ss.setSpan(new AbsoluteSizeSpan(0,true), matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * 高亮特殊字符串（话题）
     */
    public static  void getMatcher(Context mContext,String data, Editable s) {
        // Offsets come from data but the spans go on s, so data must be s's current text. A match
        // past the end of s makes setSpan throw.
        Pattern pattern = Pattern.compile("(#[\\u4e00-\\u9fa5\\w\u2026.-]+#)");
        Matcher matcher = pattern.matcher(data);
        while (matcher.find()) {
            s.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.blue_color)), matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * 匹配#话题#
     */
    public static String matchingLabel(String data) {
        // Joins every "#topic#" match with commas, then drops the trailing comma. "#a# x #b#"
        // gives "#a#,#b#", and no match gives "".
        Pattern pattern = Pattern.compile("(#[\\u4e00-\\u9fa5\\w\u2026.-]+#)");
        Matcher matcher = pattern.matcher(data);
        String str = "";
        while (matcher.find()) {
            str = str + matcher.group() + ",";
        }
        if (!TextUtils.isEmpty(str)) {
            str = str.substring(0, str.length() - 1);
        }
        return str;
    }


    /**
     * 匹配@某人
     */

    public static boolean whetherCallPersonal(String data) {
        // Returns true when data contains at least one full mention with its id suffix; "@Tom"
        // alone gives false.
        Pattern pattern = Pattern.compile("(@[\\u4e00-\\u9fa5\\w\u2026.-]+:[0-9]+[\\↑])");
        Matcher matcher = pattern.matcher(data);
        if (matcher.find()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 获取@某人的UserId
     */

    public static String getWhetherCallPersonalId(String data) {
        // Collects the digits of each ":digits↑" in order. "@Tom:42↑ @Ann:7↑" gives "42,7", one
        // mention gives "42", and none gives "".
        Pattern pattern = Pattern.compile("(:[0-9]+[\\↑])");
        Matcher matcher = pattern.matcher(data);
        String str = "";
        while (matcher.find()) {
            str = str + matcher.group().replace(":", "").replace("↑", "") + ",";
        }
        if (!TextUtils.isEmpty(str)) {
            str = str.substring(0, str.length() - 1);
        }
        return str;
    }


    /**
     * 去掉特殊字符串(用户id)
     */
    public static SpannableString getShieldId(Context mContext, String data) {
        // Applies the same hiding as deletedStr, but to a new SpannableString built from data,
        // which is then returned.
        Pattern pattern = Pattern.compile("(:[0-9]+[\\↑])");
        Matcher matcher = pattern.matcher(data);
        SpannableString spannableString = new SpannableString(data);
        while (matcher.find()) {
            spannableString.setSpan(new AbsoluteSizeSpan(0,true), matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannableString;
    }
    /**
     * 匹配@某人
     */

    public static String getWhetherCallPersonal(String data) {
        // Returns every full mention, suffix included, joined by commas. "@Tom:42↑ @Ann:7↑" gives
        // "@Tom:42↑,@Ann:7↑".
        Pattern pattern = Pattern.compile("(@[\\u4e00-\\u9fa5\\w\u2026.-]+:[0-9]+[\\↑])");
        Matcher matcher = pattern.matcher(data);
        String str = "";
        while (matcher.find()) {
            str = str + matcher.group() + ",";
        }
        if (!TextUtils.isEmpty(str)) {
            str = str.substring(0, str.length() - 1);
        }
        return str;
    }


    /**
     * Receives the TextView passed to SpannableClick, the item's 0-based position, and the word
     * behind it (the split element or peopleId).
     */
    public interface OnSpannTextClickListener {
        void onClick(View view, int index, String word);
    }

    /**
     * Colors each digit and each "$", "￥", "." and "¥" separately with vup_color. "¥12.5元" gets
     * five one-character spans, and "元" stays uncolored.
     */
    public static SpannableStringBuilder setTextAndDigitalColor(Context context, String str, int vup_color) {
        // 模式匹配
        Pattern pattern = Pattern.compile("[0-9]|(\\$)|(\\￥)|(\\.)|(\\¥)");
        Matcher matcher = pattern.matcher(str);
        SpannableStringBuilder builder = new SpannableStringBuilder(str);
        while (matcher.find()) {
            // 设置指定位置文字的颜色
            builder.setSpan(new ForegroundColorSpan(context.getResources().getColor(vup_color)), matcher.start(), matcher.end(),
                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        }
        return builder;
    }

    public static String encode(String src) {
        StringBuilder ret = new StringBuilder(src.length() * 3);
        for (char ch : src.toCharArray()) {
            if (ch < 256) {
                ret.append(ch);
            } else {
                ret.append("\\u");
                ret.append(Character.forDigit((ch >>> 12) & 0xF, 16));
                ret.append(Character.forDigit((ch >>> 8) & 0xF, 16));
                ret.append(Character.forDigit((ch >>> 4) & 0xF, 16));
                ret.append(Character.forDigit(ch & 0xF, 16));
            }
        }
        return ret.toString();
    }

    public static String decode(String str) {

        Pattern pattern = Pattern.compile("\\\\u([0-9a-zA-Z]{4})");
        Matcher matcher = pattern.matcher(str);

        StringBuffer sb = new StringBuffer(str.length());

        while (matcher.find()) {
            matcher.appendReplacement(sb, Character.toString((char)Integer.parseInt(matcher.group(1), 16)));
        }

        matcher.appendTail(sb);

        return sb.toString();
    }
}
