/*
 * The outer audio item view. It holds an add view, a play view and a download view, and shows
 * exactly one of them through the mode methods. It hands each child the same position and the
 * editable flag, and forwards the child callbacks to a single AudioItemListener. The host calls
 * the play-status, length, time and download-progress methods, which this view passes on to the
 * matching child.
 */
package com.vallalor.android.mts.client.biz.template.ui.view.items.audio;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.vallalor.android.mts.client.R;

public class AudioItemView extends FrameLayout {

    private static final int MODE_CLICK_PLAY = 1;
    private static final int MODE_CLICK_ADD = 2;
    private static final int MODE_CLICK_DOWNLOAD = 3;

    int position;

    AudioItemListener listener;

    AudioItemPlayView audioItemPlayView;
    AudioItemDownloadView audioItemDownloadView;
    AudioItemAddView audioItemAddView;

    /**
     * mode records which child is showing. It starts as add, but the children keep their layout
     * visibility until a mode method runs.
     */
    int mode = MODE_CLICK_ADD;

    boolean editable;

    public AudioItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater mInflater = (LayoutInflater)
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mInflater.inflate(R.layout.adapter_template_item_audio,  this);
    }

    public AudioItemView init(int position, AudioItemListener listener) {
        this.position = position;
        this.listener = listener;
        initViews();
        return this;
    }

    /**
     * This must be called before init, because initViews copies the flag into the children.
     * Changing it later does not update them.
     */
    public void setEditable(boolean editable){
        this.editable = editable;
    }

    private void initViews() {
        audioItemAddView = (AudioItemAddView) findViewById(R.id.audio_add);
        audioItemPlayView = (AudioItemPlayView) findViewById(R.id.audio_play);
        audioItemDownloadView = (AudioItemDownloadView) findViewById(R.id.audio_download);

        // Every child gets the same position, so callbacks from any of them name the same item.
        audioItemAddView.init(position, audioItemAddListener, editable);
        audioItemPlayView.init(position, audioItemPlayListener, editable);
        audioItemDownloadView.init(position, audioItemDownloadListener, editable);
    }

    private AudioItemPlayView.AudioItemPlayListener audioItemPlayListener = new AudioItemPlayView.AudioItemPlayListener() {
        @Override
        public void onPlay(int position) {
            // There is no null check here, so init must be given a non-null listener before any
            // child callback fires.
            listener.onPlay(position);
        }

        @Override
        public void onDelete(int position) {
            listener.onDelete(position);
        }
    };

    private AudioItemDownloadView.AudioItemDownloadListener audioItemDownloadListener = new AudioItemDownloadView.AudioItemDownloadListener() {
        @Override
        public void onDownload(int position) {
            listener.onDownload(position);
        }
    };

    private AudioItemAddView.AudioItemAddListener audioItemAddListener = new AudioItemAddView.AudioItemAddListener() {
        @Override
        public void onAdd(int position) {
            // The add callback drops the position because AudioItemListener.onAdd takes no
            // arguments.
            listener.onAdd();
        }
    };



    /**
     * Each mode method sets mode, shows one child and makes this view visible again, which undoes
     * emptyMode.
     */
    public void addMode() {
        mode = MODE_CLICK_ADD;
        showAddView();
        setVisibility(VISIBLE);
    }
    public void downloadMode(){
        mode = MODE_CLICK_DOWNLOAD;
        showDownloadView();
        setVisibility(VISIBLE);
    }
    public void playMode(){
        mode = MODE_CLICK_PLAY;
        showPlayView();
        setVisibility(VISIBLE);
    }
    /**
     * This hides the whole item but leaves mode and the child visibilities as they were.
     */
    public void emptyMode(){
        setVisibility(GONE);
    }

    public void showAddView() {
        audioItemAddView.setVisibility(VISIBLE);
        audioItemPlayView.setVisibility(GONE);
        audioItemDownloadView.setVisibility(GONE);
    }
    public void showPlayView() {
        audioItemAddView.setVisibility(GONE);
        audioItemPlayView.setVisibility(VISIBLE);
        audioItemDownloadView.setVisibility(GONE);
    }
    public void showDownloadView() {
        audioItemAddView.setVisibility(GONE);
        audioItemDownloadView.setVisibility(VISIBLE);
        audioItemPlayView.setVisibility(GONE);
    }

    /**
     * The play and download-state calls reach their child even while another child is showing.
     */
    public void setPlayStatus(boolean isPlaying) {
        audioItemPlayView.setPlayStatus(isPlaying);
    }

    public void beforeDownload(){
        audioItemDownloadView.beforeDownload();
    }
    public void afterDownload(){
        audioItemDownloadView.afterDownload();
    }

    public void setAudioLength(String s) {
        audioItemPlayView.setAudioLength(s);
    }

    public void setCurrentPlayTime(String s) {
        audioItemPlayView.setCurrentPlayTime(s);
    }

    public interface AudioItemListener{
        public void onAdd();
        public void onDelete(int position);
        public void onPlay(int position);
        public void onDownload(int position);
    }
}
