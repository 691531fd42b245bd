package com.rallabex.foobarcon.library;

import java.util.ArrayList;

/**
 * Fixed four-slot history; position counts the filled slots, and put past the last slot is
 * dropped.
 */
final class HistoryStack<E> extends ArrayList<E>
{
	public HistoryStack()
	{
		// Fills the four null slots so that set() in put has somewhere to write.
		clear();
	}

	public final int getPosition()
	{
		return position;
	}
	
	public final E put(E value)
	{
		if (position < size())
		{
			set(position, value);
			current = value;
			position++;
		}
		return value;
	}
	
	public final E back()
	{
		// The first entry is never stepped back from; at position 1 or less null is returned.
		if (position > 1)
		{
			position--;
			current = get(position - 1);
			return current;
		}
		
		return null;
	}
	
	public final E forward(Object query, HistoryCallback callback)
	{
		if (current != null) callback.onLeave(current);

		E e = null;

		// Moving forward reuses the next slot when its text matches the query; otherwise every
		// later slot is cleared.
		if (position > 0 && position < size())
		{
			e = get(position);
			if (e != null && query.equals(e.toString()))
			{
				position++;
				current = e;
			}
			else
			{
				e = null;
				for (int i = position; i < size(); i++)
				{
					set(i, null);
				}
			}
		}
		
		if (e != null) callback.onEnter(e);
		
		return e;
	}
	
	@Override
	public final void clear()
	{
		super.clear();
		// Size stays at four because slots are overwritten, never appended.
		for (int i = 0; i < 4; i++)
			add(null);
		position = 0;
	}
	
	private int position;
	private E current;
}
