package com.rallabex.FooHttpControl;

final class TagFormatTask extends ServiceTask {
	final TagFormat owner;
	final int timeout;
	final TagsCallback callback;

	TagFormatTask(TagFormat owner, int timeout, TagsCallback callback) {
		super();
		this.owner = owner;
		this.timeout = timeout;
		this.callback = callback;
	}

	@Override
	public final void handleResult(Object result) {
		String data = (String) result;
		callback.onTagsLoaded(owner.parseTags(data));
	}

	@Override
	public final Object execute(FooRemoteClient ctrl) {
		// A negative value means no index was given, so the plain form is sent; zero and above go
		// as the index.
		if (timeout >= 0)
			return ctrl.formatTitlesWithIndex(owner.format, timeout);
		else
			return ctrl.formatTitles(owner.format);
	}
}
