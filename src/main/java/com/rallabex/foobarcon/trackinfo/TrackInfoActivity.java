package com.rallabex.foobarcon.trackinfo;

import android.os.Bundle;
import androidx.appcompat.widget.Toolbar;
import android.text.TextUtils;
import android.widget.ListView;

import com.rallabex.FooHttpControl.TagFormat;
import com.rallabex.FooHttpControl.TagsCallback;
import com.rallabex.foobarcon.R;
import com.rallabex.foobarcon.base.BaseActivity;
import com.rallabex.view.ColumnAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The fields of one track, read from the player: the playlist item given by the extra "key_index",
 * or the playing track when the extra is missing.
 */
public class TrackInfoActivity extends BaseActivity implements TagsCallback {
	/**
	 * TagFormat field names, in the order shown; fields the player leaves empty are left out.
	 */
	static final String[] FIELDS = { "title", "artist", "album", "album_artist", "genre", "date",
			"tracknumber", "totaltracks", "discnumber", "totaldiscs", "composer", "performer", "orchestra",
			"rating", "play_count", "first_played", "last_played", "played_per_day", "added",
			"codec", "codec_profile", "bitrate", "samplerate", "bitspersample", "channels", "encoding",
			"tool", "tagtype", "cue_embedded", "md5",
			"filename_ext", "directoryname", "path", "path_raw", "last_modified", "subsong" };

	ListView listView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_track_info);
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		listView = (ListView) findViewById(R.id.list);
		// The empty view shows until the tags arrive, and stays if every field is empty.
		listView.setEmptyView(findViewById(R.id.empty));

		// -1 (no extra) asks for the playing track, an index for that item of the playlist.
		new TagFormat(FIELDS).requestTags(this, getIntent().getIntExtra("key_index", -1));
	}

	@Override
	public void onTagsLoaded(Map<String, String> result) {
		// The tags may arrive after the user has left; the list is then not filled.
		if (isFinishing()) {
			return;
		}
		List<TrackInfoItem> items = new ArrayList<>();
		for (String field : FIELDS) {
			// A field missing from the result is null and skipped like an empty one.
			String value = result.get(field);
			// "?" is the player's word for an empty field.
			if (!TextUtils.isEmpty(value) && !"?".equals(value)) {
				// Rows keep the order of FIELDS, with the field's display name as the label.
				items.add(new TrackInfoItem(TagFormat.getDisplayName(this, field).toString(), value));
			}
		}
		// Column 0 (the name) and column 1 (the value) fill text1 and text2.
		listView.setAdapter(new ColumnAdapter<>(this, new int[] { R.id.text1, R.id.text2 }, items));
	}
}
