/*
 * Wraps a TagFormat request as a service task: execute sends the owner's format, adding the index
 * when it is 0 or more, and handleResult parses the String reply and hands the map to the
 * callback.
 */
package com.rallabex.FooHttpControl;

final class TagFormatTask extends ServiceTask {
	final TagFormat owner;
	final int index;
	final TagsCallback callback;

	TagFormatTask(TagFormat owner, int index, TagsCallback callback) {
		super();
		this.owner = owner;
		this.index = index;
		this.callback = callback;
	}

	@Override
	public final void handleResult(Object result) {
		String data = (String) result;
		callback.onTagsLoaded(owner.parseTags(data));
	}

	@Override
	public final Object execute(FooRemoteClient ctrl) {
		if (index >= 0)
			return ctrl.formatTitlesWithIndex(owner.format, index);
		else
			return ctrl.formatTitles(owner.format);
	}
}
