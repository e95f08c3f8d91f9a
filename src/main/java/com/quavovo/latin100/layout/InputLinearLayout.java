/*
 * Runs a comment bar in which the soft keyboard and a grid of faces take turns: opening one hides
 * the other, and the face button's selected state follows the grid. initView inflates the layout
 * once, looks up the views and wires the send, face-button, touch and grid listeners. Every other
 * method uses the fields it sets. Faces go into the text as image spans over their codes, so what
 * the send listener receives still holds the codes.
 */
package com.quavovo.latin100.layout;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.quavovo.latin100.manager.FaceManager;
import com.quavovo.latin100.manager.ITopicApplication;

import java.util.List;

import onez.latin100.R;

/**
 * Comment input bar: an edit text, a face button that swaps the keyboard for a face panel, and a
 * send button. The layout is inflated in initView, so call that before the other methods.
 */
public class InputLinearLayout extends LinearLayout {
    /**
     * Kept only to reach the input method service.
     */
    private Activity activity;
    private EditText editText;
    private ImageView emojiButton;
    private GridView facePanel;
    /**
     * Read from the layout in initView; resetHint restores it after a reply hint.
     */
    private CharSequence defaultHint;
    private FaceManager faceManager;
    /**
     * Pixel size of a face in the grid, 28 dp converted through dp().
     */
    private int faceSize;

    public InputLinearLayout(Context context) {
        super(context);
    }

    public InputLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Layout holding review_et, emoji_iv, send_btn and face_gv; subclasses may supply their own.
     */
    protected int commentLayoutResource() {
        return R.layout.video_review_layout;
    }

    /**
     * isCheckVideo is accepted for the callers' signature; every caller passes false and the bar
     * looks the same either way.
     */
    public void initView(Activity activity, boolean isCheckVideo, final SendClickListener sendClickListener) {
        this.activity = activity;
        // editText is null only before the first call, so a second initView rebinds the listeners
        // to the existing views instead of inflating another bar.
        if (editText == null) {
            LayoutInflater.from(getContext()).inflate(commentLayoutResource(), this, true);
        }
        editText = findViewById(R.id.review_et);
        emojiButton = findViewById(R.id.emoji_iv);
        facePanel = findViewById(R.id.face_gv);
        defaultHint = editText.getHint();
        faceManager = ITopicApplication.getInstance().getFaceManager();
        faceSize = dp(28);

        findViewById(R.id.send_btn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sendClickListener != null) {
                    // Sending only reports the trimmed text; the field is not cleared here.
                    sendClickListener.onSendClick(getInputText());
                }
            }
        });
        emojiButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With the grid showing, the button returns to the keyboard. Otherwise the
                // keyboard goes and the grid appears, and focus stays in the edit text so an
                // inserted face lands at its cursor.
                if (facePanel.getVisibility() == View.VISIBLE) {
                    showKeyboard(editText);
                } else {
                    hideKeyboard();
                    editText.requestFocus();
                    facePanel.setVisibility(View.VISIBLE);
                    emojiButton.setSelected(true);
                }
            }
        });
        // Touching the edit text brings the keyboard back, so the face panel makes room for it.
        editText.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    hideFacePanel();
                }
                // Returning false lets the edit text handle the touch as usual, placing the cursor
                // and opening the keyboard.
                return false;
            }
        });

        // Grid positions below codes.size() are faces in list order; the one extra last position
        // is the delete cell.
        final List<String> codes = faceManager.getFaceCodes();
        facePanel.setAdapter(new FaceAdapter(codes));
        facePanel.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position < codes.size()) {
                    insertFace(codes.get(position));
                } else {
                    deleteBeforeCursor();
                }
            }
        });
    }

    public EditText getEditText() {
        return editText;
    }

    /**
     * The typed text without leading and trailing blanks; faces come back as their codes.
     */
    public String getInputText() {
        return editText.getText().toString().trim();
    }

    public void setHint(String hint) {
        editText.setHint(hint);
    }

    /**
     * Example: setReplyHint("Tom") shows "回复 @Tom".
     */
    public void setReplyHint(String name) {
        editText.setHint("回复 @" + name);
    }

    /**
     * Back to the hint the layout gives.
     */
    public void resetHint() {
        editText.setHint(defaultHint);
    }

    public void clear() {
        editText.setText("");
    }

    /**
     * Focuses the given edit text and opens the keyboard in place of the face panel.
     */
    public void showKeyboard(EditText editText) {
        hideFacePanel();
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    public void hideKeyboardAndEmoji() {
        hideKeyboard();
        hideFacePanel();
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    private void hideFacePanel() {
        facePanel.setVisibility(View.GONE);
        emojiButton.setSelected(false);
    }

    private void insertFace(String code) {
        // Faces are drawn at the edit text's line height so they sit level with the typed text.
        int lineSize = editText.getLineHeight();
        Editable text = editText.getText();
        // Selection offsets are -1 when there is no cursor, so they are clamped to 0. They are
        // also put in order, because a backward selection has its start after its end. Example: a
        // selection from 5 back to 2 has characters 2 to 5 replaced by the face.
        int start = Math.max(editText.getSelectionStart(), 0);
        int end = Math.max(editText.getSelectionEnd(), 0);
        text.replace(Math.min(start, end), Math.max(start, end),
                faceManager.convertNormalStringToSpannableString(getContext(), code, lineSize));
    }

    /**
     * Removes a whole face code when the cursor follows one, else one character.
     */
    private void deleteBeforeCursor() {
        Editable text = editText.getText();
        // Only the selection start counts: with text selected, deletion happens before it and the
        // selection stays.
        int cursor = editText.getSelectionStart();
        if (cursor <= 0) {
            return;
        }
        int start = cursor - 1;
        // Example: in "ab[xy]" with the cursor after "]", lastIndexOf finds "[" at 2. If "[xy]" is
        // a face code, characters 2 to 6 are removed; otherwise only the "]" is.
        if (text.charAt(start) == ']') {
            int open = text.toString().lastIndexOf('[', start);
            if (open >= 0 && faceManager.isFaceCode(text.subSequence(open, cursor).toString())) {
                start = open;
            }
        } else if (Character.isLowSurrogate(text.charAt(start)) && start > 0) {
            start--;
        }
        text.delete(start, cursor);
    }

    private int dp(int value) {
        // Example: at density 2.0, dp(28) gives 56 pixels.
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    /**
     * Face cells followed by one delete cell.
     */
    private class FaceAdapter extends BaseAdapter {
        private final List<String> codes;

        FaceAdapter(List<String> codes) {
            this.codes = codes;
        }

        @Override
        public int getCount() {
            return codes.size() + 1;
        }

        @Override
        public Object getItem(int position) {
            return position < codes.size() ? codes.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The grid passes back recycled cells, so the image is set for every position, not
            // only for new views.
            ImageView imageView = (ImageView) convertView;
            if (imageView == null) {
                imageView = new ImageView(getContext());
                int padding = dp(6);
                imageView.setPadding(padding, padding, padding, padding);
                // Example: at density 2.0, a 56 px face with 12 px of padding per side makes an 80
                // px square cell.
                imageView.setLayoutParams(new AbsListView.LayoutParams(faceSize + 2 * padding, faceSize + 2 * padding));
            }
            if (position < codes.size()) {
                imageView.setImageDrawable(faceManager.getFaceDrawable(codes.get(position), faceSize));
            } else {
                imageView.setImageResource(android.R.drawable.ic_input_delete);
            }
            return imageView;
        }
    }

    public interface SendClickListener {
        void onSendClick(String inputStr);
    }
}
