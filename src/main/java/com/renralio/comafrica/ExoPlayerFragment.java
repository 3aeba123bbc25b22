/*
 * Owns one ExoPlayer and the PlayerView it draws into, both made in code rather than from a
 * layout. initializePlayer builds the player on first use and afterwards only swaps the media
 * source, so changing channel reuses the same player. releasePlayer frees it and clears the field,
 * and onStop calls it, so the next initializePlayer after the screen returns builds a new player.
 */
package com.renralio.comafrica;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;

/**
 * The live player above the channel list. MainActivity hands it each channel's HLS URL.
 */
public class ExoPlayerFragment extends Fragment {
    private PlayerView playerView;
    private SimpleExoPlayer player;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initializePlayer reads playerView, so it must not be called before this has run.
        playerView = new PlayerView(requireContext());
        return playerView;
    }

    /**
     * Plays the HLS stream at url, making a player first when there is none.
     */
    public void initializePlayer(String url) {
        if (player == null) {
            player = new SimpleExoPlayer.Builder(requireContext()).build();
            playerView.setPlayer(player);
        }
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(requireContext(),
                Util.getUserAgent(requireContext(), "StreamTest"));
        player.setMediaSource(new HlsMediaSource.Factory(dataSourceFactory).createMediaSource(MediaItem.fromUri(url)));
        // prepare starts loading the new source, and setPlayWhenReady makes it play as soon as
        // enough is buffered.
        player.prepare();
        player.setPlayWhenReady(true);
    }

    public void releasePlayer() {
        if (player != null) {
            // The view is detached first so it never holds a released player.
            playerView.setPlayer(null);
            player.release();
            player = null;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        releasePlayer();
    }
}
