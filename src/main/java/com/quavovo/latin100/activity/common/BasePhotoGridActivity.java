/*
 * Shows the picked attachments as equal-width cells of a grid, each with a delete button, plus a
 * trailing add cell while more may be added. selectedPicture and thumbPictures are index-aligned;
 * every change (adding pictures, replacing them by one video, deleting) edits both lists and then
 * rebuilds the whole grid in refreshGrid. bindCell fills one cell from those lists and wires its
 * taps back to the subclass hooks, to showBottomPopupWin or to the full-screen viewer. The
 * subclass supplies the picker, the limit, the cell layout and the add icon.
 */
package com.quavovo.latin100.activity.common;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridLayout;
import android.widget.ImageView;

import com.awen.photo.photopick.ui.PhotoPagerActivity;
import com.bumptech.glide.Glide;
import com.quavovo.latin100.util.ReadBigImageUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import onez.latin100.R;

/**
 * Base of screens that attach several pictures (or one video) to a post. The attachments are
 * shown as cells of the GridLayout attachment_grid, each with a delete button; while there is room
 * (fewer than getMaxLimit() pictures and no video), a last cell with the add icon opens
 * showBottomPopupWin(). Tapping a picture opens the pictures full screen unless the subclass
 * handles the tap.
 * <p>
 * selectedPicture holds the picked files in order; thumbPictures holds what each cell shows: the
 * same picture, the preview image of a video, and for the add cell the add icon's resource id as
 * text.
 */
public abstract class BasePhotoGridActivity extends BasePhotoActivity {

    /**
     * Entry i of thumbPictures belongs to entry i of selectedPicture; after refreshGrid,
     * thumbPictures holds at most one extra entry, the add cell key.
     */
    protected final ArrayList<String> selectedPicture = new ArrayList<>();
    protected final ArrayList<String> thumbPictures = new ArrayList<>();

    private GridLayout attachmentGrid;
    /** The grid holds one item that must stay alone (a video); no add cell is offered. */
    private boolean singleMedia;

    /**
     * Opens whatever picker the screen uses; its result is handed to addSelectedPicturePaths or
     * showSingleMediaPreview.
     */
    public abstract void showBottomPopupWin();

    /**
     * Most pictures the grid accepts; addSelectedPicturePaths stops there, and refreshGrid drops
     * the add cell once it is reached.
     */
    public abstract int getMaxLimit();

    /**
     * Layout of one cell: ImageView attachment_image, View attachment_delete and View
     * attachment_video_mark (shown on a video preview).
     */
    protected abstract int photoCellLayoutResource();

    /**
     * The add cell's image; its id as text is also the add cell's entry in thumbPictures.
     */
    protected abstract int attachmentAddIconResource();

    /**
     * Whether the cell at index shows the preview of a video rather than a picture.
     */
    protected boolean isVideoPreview(int index) {
        return false;
    }

    /**
     * Tap on an attachment cell; return true when handled, false to open the pictures full screen.
     */
    protected boolean onSelectedMediaClicked(int index) {
        return false;
    }

    /**
     * Called before the attachment at index is removed from the grid.
     */
    protected void onSelectedMediaDeleted(int index) {
    }

    @Override
    protected void initView() {
        super.initView();
        initProgressDialog();
        attachmentGrid = findViewById(R.id.attachment_grid);
        // refreshGrid draws into attachmentGrid, so the add and delete methods may only run after
        // initView has found it.
        refreshGrid();
    }

    /**
     * Appends picked pictures, as many as still fit under getMaxLimit().
     */
    protected void addSelectedPicturePaths(List<String> paths) {
        for (String path : paths) {
            // Extra paths are dropped silently: with a limit of 9, 7 picked and 4 new paths, only
            // the first 2 are added.
            if (selectedPicture.size() >= getMaxLimit()) {
                break;
            }
            selectedPicture.add(path);
            // Inserting at the new item's index puts it before a trailing add cell: selected [a,
            // b] with thumbs [a, b, add] plus c gives [a, b, c, add].
            thumbPictures.add(selectedPicture.size() - 1, path);
        }
        refreshGrid();
    }

    /**
     * Replaces all attachments by one media file (a video) shown through its preview image.
     */
    protected void showSingleMediaPreview(String mediaPath, String previewPath) {
        selectedPicture.clear();
        thumbPictures.clear();
        selectedPicture.add(mediaPath);
        thumbPictures.add(previewPath);
        // Keeps refreshGrid from offering an add cell next to the video.
        singleMedia = true;
        refreshGrid();
    }

    private String addCellKey() {
        return String.valueOf(attachmentAddIconResource());
    }

    private void deleteAttachment(int index) {
        // Called before the removal, so the hook still finds the item at index in both lists.
        onSelectedMediaDeleted(index);
        selectedPicture.remove(index);
        thumbPictures.remove(index);
        // Deleting any item, including the lone video, lets the add cell come back.
        singleMedia = false;
        refreshGrid();
    }

    private void refreshGrid() {
        // thumbPictures is the picked items' cells, followed by the add cell while there is room.
        while (thumbPictures.size() > selectedPicture.size()) {
            thumbPictures.remove(thumbPictures.size() - 1);
        }
        // At the limit there is no add cell: 9 of 9 pictures gives exactly 9 cells.
        if (!singleMedia && selectedPicture.size() < getMaxLimit()) {
            thumbPictures.add(addCellKey());
        }
        // Every cell is rebuilt because each listener holds its cell's index, which shifts after
        // an insert or delete.
        attachmentGrid.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(this);
        for (int i = 0; i < thumbPictures.size(); i++) {
            View cell = inflater.inflate(photoCellLayoutResource(), attachmentGrid, false);
            bindCell(cell, i);
            // Columns share the grid width equally.
            GridLayout.LayoutParams params = (GridLayout.LayoutParams) cell.getLayoutParams();
            params.width = 0;
            params.columnSpec = GridLayout.spec(GridLayout.UNDEFINED, 1f);
            attachmentGrid.addView(cell, params);
        }
    }

    private void bindCell(View cell, final int index) {
        ImageView image = cell.findViewById(R.id.attachment_image);
        View delete = cell.findViewById(R.id.attachment_delete);
        View videoMark = cell.findViewById(R.id.attachment_video_mark);
        // The only index past the picked items is the add cell.
        if (index >= selectedPicture.size()) {
            image.setImageResource(attachmentAddIconResource());
            delete.setVisibility(View.GONE);
            videoMark.setVisibility(View.GONE);
            cell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showBottomPopupWin();
                }
            });
            return;
        }
        // For a video this loads the preview file from thumbPictures, not the video itself.
        Glide.with(this).load(new File(thumbPictures.get(index))).centerCrop().into(image);
        delete.setVisibility(View.VISIBLE);
        videoMark.setVisibility(isVideoPreview(index) ? View.VISIBLE : View.GONE);
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteAttachment(index);
            }
        });
        cell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!onSelectedMediaClicked(index)) {
                    // Only the picked items' images are passed, without the add cell key, so index
                    // points at the tapped image in the viewer.
                    ReadBigImageUtil.readingBigImage(BasePhotoGridActivity.this,
                            new ArrayList<>(thumbPictures.subList(0, selectedPicture.size())), index,
                            PhotoPagerActivity.class);
                }
            }
        });
    }
}
