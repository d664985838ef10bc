// Stand-in for ijkplayer's sample IjkVideoView (tv.danmaku.ijk.media.sample.widget.media): plays on a clock, decodes nothing.
package tv.danmaku.ijk.media.sample.widget.media;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * A video view that decodes nothing: setting a source asks the address for it (with the given
 * headers) off the main thread; an answer of 200 prepares the player, anything else is an error.
 * Once prepared it plays on the clock: position = time played, duration DURATION_MS, and it
 * completes when the position reaches the duration. Pausing stops the clock; seeking moves it.
 */
public class IjkVideoView extends FrameLayout {
    /** Every source plays as one minute. */
    public static final int DURATION_MS = 60000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final IjkMediaPlayer player = new IjkMediaPlayer();
    private IMediaPlayer.OnPreparedListener onPreparedListener;
    private IMediaPlayer.OnCompletionListener onCompletionListener;
    private IMediaPlayer.OnErrorListener onErrorListener;
    private IMediaPlayer.OnInfoListener onInfoListener;

    private int source; // counts the sources set, so a late answer for an old one is dropped
    private boolean prepared;
    private boolean playing;
    private boolean startWhenPrepared;
    private int position; // the position when the clock last stopped or moved
    private long startedAt; // SystemClock.uptimeMillis() when the clock last started

    private final Runnable completion = new Runnable() {
        @Override
        public void run() {
            position = DURATION_MS;
            playing = false;
            if (onCompletionListener != null) {
                onCompletionListener.onCompletion(player);
            }
        }
    };

    public IjkVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnPreparedListener(IMediaPlayer.OnPreparedListener l) {
        onPreparedListener = l;
    }

    public void setOnCompletionListener(IMediaPlayer.OnCompletionListener l) {
        onCompletionListener = l;
    }

    public void setOnErrorListener(IMediaPlayer.OnErrorListener l) {
        onErrorListener = l;
    }

    /**
     * The info listener is stored but never called in this stub, so no buffering start or end is
     * ever reported; the ijkplayer sample view passes the player's info events on to it.
     */
    public void setOnInfoListener(IMediaPlayer.OnInfoListener l) {
        onInfoListener = l;
    }

    public void setVideoPath(String path) {
        setVideoURI(Uri.parse(path), null);
    }

    public void setVideoURI(final Uri uri, final Map<String, String> headers) {
        stopPlayback();
        final int mine = source;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final boolean ok = answers(uri, headers);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mine != source) {
                            return;
                        }
                        if (ok) {
                            prepared = true;
                            if (onPreparedListener != null) {
                                onPreparedListener.onPrepared(player);
                            }
                            if (startWhenPrepared) {
                                start();
                            }
                        } else if (onErrorListener != null) {
                            onErrorListener.onError(player, 1, 0);
                        }
                    }
                });
            }
        }, "IjkVideoView-prepare").start();
    }

    private static boolean answers(Uri uri, Map<String, String> headers) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(uri.toString()).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            int code = connection.getResponseCode();
            connection.disconnect();
            return code == 200;
        } catch (Exception e) {
            return false;
        }
    }

    public void start() {
        if (!prepared) {
            startWhenPrepared = true;
            return;
        }
        if (playing) {
            return;
        }
        if (position >= DURATION_MS) {
            position = 0;
        }
        playing = true;
        startedAt = SystemClock.uptimeMillis();
        handler.postDelayed(completion, DURATION_MS - position);
    }

    public void pause() {
        startWhenPrepared = false;
        if (playing) {
            position = getCurrentPosition();
            playing = false;
            handler.removeCallbacks(completion);
        }
    }

    public boolean isPlaying() {
        return playing;
    }

    public int getDuration() {
        return prepared ? DURATION_MS : -1;
    }

    public int getCurrentPosition() {
        if (!playing) {
            return position;
        }
        long now = position + SystemClock.uptimeMillis() - startedAt;
        return (int) Math.min(now, DURATION_MS);
    }

    /**
     * A seek made before the source is prepared is dropped here, whereas the ijkplayer sample view
     * remembers it and seeks once preparing ends.
     */
    public void seekTo(int msec) {
        if (!prepared) {
            return;
        }
        handler.removeCallbacks(completion);
        position = Math.max(0, Math.min(msec, DURATION_MS));
        if (playing) {
            startedAt = SystemClock.uptimeMillis();
            handler.postDelayed(completion, DURATION_MS - position);
        }
    }

    /**
     * Gives a fixed 100 once prepared and 0 before in this stub, whereas the ijkplayer sample view
     * reports how much the player has actually buffered.
     */
    public int getBufferPercentage() {
        return prepared ? 100 : 0;
    }

    public void stopPlayback() {
        source++;
        handler.removeCallbacks(completion);
        prepared = false;
        playing = false;
        startWhenPrepared = false;
        position = 0;
    }
}
