/*
 * Fetches extra details of the playing track with a single title-format query and writes them into
 * NowPlayingInfo2Fragment's views. apply builds a pipe-separated query of nine fixed fields plus
 * any lines the user added, counts the fields and stores the server reply. handleResult then calls
 * onComplete, which parses the reply as a JSON array and fills in album, codec, track number,
 * format, custom lines, rating and play count. Positions 0 to 8 in onComplete must stay in step
 * with the field order of the fixed query.
 */
package com.rallabex.foobarcon.nowplaying;

import android.text.TextUtils;
import android.view.View;

import com.rallabex.FooHttpControl.FooRemoteClient;
import com.rallabex.FooHttpControl.SimpleTask;
import com.rallabex.FooHttpControl.UtilFooControl;
import com.rallabex.foobarcon.R;
import com.rallabex.foobarcon.settings.SettingsActivity;
import com.rallabex.util.AppPrefs;
import com.rallabex.util.Utils;

import org.json.JSONArray;

/**
 * 当前歌曲信息刷新工具
 */
final class TrackInfoUpdater extends SimpleTask {
    /**
     * Raw reply from formatTitles; when null, onComplete changes nothing.
     */
    private String queryResult;
    /**
     * Field count of the sent query: 9 for the fixed part, or 11 when two extra lines are
     * configured.
     */
    private int fieldCount;

    /**
     * 当前显示界面.
     */
    final NowPlayingInfo2Fragment fragment;

    /**
     * 初始化歌曲信息刷新工具
     * @param fragment 当前显示界面
     */
    TrackInfoUpdater(NowPlayingInfo2Fragment fragment) {
        this.fragment = fragment;
    }

    /**
     * 任务完成回调
     * @param result task执行结果对象
     */
    @Override
    public final void handleResult(Object result) {
        onComplete();
    }

    /**
     * 刷新歌曲信息
     * @param client 远端客户端
     */
    @Override
    public final void apply(FooRemoteClient client) {
        // prepare query
        String query = "%album%|%codec%|%bitrate%|%samplerate%|%__bitspersample%|%channels%|%rating%|%play_count%|%tracknumber%[/%totaltracks%]";
        // Each line of this preference becomes one extra field after the nine fixed ones, shown in
        // the custom info text.
        String additionalFormat = AppPrefs.getInstance().getString("preferences_now_metadata", "");
        if (!TextUtils.isEmpty(additionalFormat)) {
            // Newlines become field separators; for example "%genre%\n%date%" adds
            // "|%genre%|%date%".
            additionalFormat = additionalFormat.replaceAll("\n", "|");
            query = query + "|" + additionalFormat;
        }
        // 计算返回值的第一层列表有多少个元素
        fieldCount = 1;
        for (int i = 0; i < query.length(); i++) {
            if (query.charAt(i) == '|') {
                fieldCount++;
            }
        }
        // 发送的是%命令
        queryResult = client.formatTitles(query);
    }

    /**
     * 歌曲信息刷新执行完毕 显示数据
     */
    @Override
    public final void onComplete() {
        // A detached fragment has no views to update.
        if (!fragment.isAdded()) {
            return;
        }
        if (queryResult != null) {
            String fields[];
            try {
//               解析返回结果到JSONArray
                JSONArray jsonarray = new JSONArray(queryResult);
                int arrSize = jsonarray.length();
                // A reply with fewer than nine entries leaves all views unchanged.
                if (arrSize < 9) {
                    return; // 缺少属性直接返回
                }

                fields = new String[arrSize];
                for (int i = 0; i < arrSize; i++) {
                    fields[i] = jsonarray.getString(i);
                }

                // Album and codec text may contain escapes, so they are unescaped; the numeric
                // fields are used as they are.
                fragment.albumText.setText(Utils.unescape(fields[0]));
                fragment.info1Text.setText(Utils.unescape(fields[1]));
                // "?" is treated as a missing track number, which blanks the line.
                if ("?".equals(fields[8])) {
                    fragment.info2Text.setText("");
                } else {
                    fragment.info2Text.setText("Track " + fields[8]);
                }
                StringBuilder builder = new StringBuilder();
                // Example: bitrate 320, rate 44100, bits 16, channels 2 gives "320 kbps | 44100 Hz
                // | 16 bits | 2"; the bits part is left out when it is "?".
                builder.append(fields[2]).append(" kbps | ").append(fields[3]).append(" Hz | ");
                if (!(fields[4].equals("?")))
                    builder.append(fields[4]).append(" bits | ");
                builder.append(fields[5]);
                fragment.info3Text.setText(builder);

                // Exactly nine entries means no user fields. Otherwise entries from index 9 on are
                // unescaped and joined with newlines.
                if (arrSize == 9) {
                    // no additional info
                    fragment.customInfoText.setVisibility(View.GONE);
                } else {
                    builder = new StringBuilder();
                    for (int i = 9; i < arrSize; i++) {
                        if (i != 9) builder.append("\n");
                        builder.append(Utils.unescape(fields[i]));
                    }
                    fragment.customInfoText.setText(builder);
                    fragment.customInfoText.setVisibility(View.VISIBLE);
                }
                // Rating and play count go through the parse-or-default helpers, so a "?" from the
                // server does not throw here.
                float rating = UtilFooControl.parseFloatOrDefault(fields[6]);
                int playCount = UtilFooControl.parseIntOrDefault(fields[7]);

                // With statistics turned off, the rating bar and play count are hidden but their
                // values are still parsed.
                if (!SettingsActivity.isNowPlayingUseStatistics()) {
                    fragment.ratingBar.setVisibility(View.GONE);
                    fragment.playCountText.setVisibility(View.GONE);
                } else {
                    if (!fragment.ratingBar.isTouching()) {
                        // this is necessary to distinguish manual changes
                        // and programmatic changes
                        fragment.ratingBar.setRating(rating);
                    }
                    // Counts above 0 use the plural string; 0 or a parse default shows the
                    // never-played text.
                    if (playCount > 0) {
                        fragment.playCountText.setText(fragment.getResources().getQuantityString(R.plurals.played_count, playCount, playCount));
                    } else {
                        fragment.playCountText.setText(R.string.never_played);
                    }
                    fragment.ratingBar.setVisibility(View.VISIBLE);
                    fragment.playCountText.setVisibility(View.VISIBLE);
                }

                // The hideInfo flag suppresses showing the panel, but the text fields above are
                // still updated.
                if (!fragment.hideInfo) {
                    // The info panel animates in only when it first turns visible, not on
                    // every update.
                    if (fragment.musicInfo.getVisibility() == View.GONE) {
                        fragment.musicInfo.setVisibility(View.VISIBLE);
                        fragment.animateInfo(true);
                    }
                }
            } catch (Exception e) {

            }
        }
    }
}
