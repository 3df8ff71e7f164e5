/*
 * Mutable description of a web page to open: its URL, an optional POST body, request headers, a
 * title, full-screen and event flags, a completion URL, and handlers for URL schemes. The header
 * map and the scheme-action list are created on first use, so their getters return null until
 * something is added.
 */
package kr.co.callalin.mdev.android.web;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class NXPWebInfo
{
	private String url;
	private boolean fullScreen;
	private boolean eventWeb;
	private String title;
	private String postData;
	private String completionUrl;
	private Map<String, String> headers;
	private List<NXPSchemeAction> schemeActions;

	/**
	 * Leaves the URL null, so setUrl must be called before use.
	 */
	@Deprecated
	public NXPWebInfo()
	{

	}

	public NXPWebInfo(String url)
	{
		this.url = url;
	}

	/**
	 * Actions are kept in insertion order, and adding the same scheme twice keeps both entries.
	 */
	public void addSchemeAction(@NonNull String scheme, @Nullable NXPWebSchemeActionListener actionListener)
	{
		if (schemeActions == null)
		{
			schemeActions = new ArrayList<>();
		}

		schemeActions.add(new NXPSchemeAction(scheme, actionListener));
	}

	@Nullable
	public String getCompletionUrl()
	{
		return completionUrl;
	}

	public Map<String, String> getHeaders()
	{
		return headers;
	}

	public String getPostData()
	{
		return postData;
	};

	public List<NXPSchemeAction> getSchemeActions()
	{
		return schemeActions;
	}

	public String getTitle()
	{
		return title;
	};

	public String getUrl()
	{
		return url;
	};

	public boolean isEventWeb()
	{
		return eventWeb;
	};

	public boolean isFullScreen()
	{
		return fullScreen;
	}

	//URL로 로딩 된 페이지가 최종적으로 이동되는 URL
	public void setCompletionUrl(@Nullable String completionUrl)
	{
		this.completionUrl = completionUrl;
	};

	public void setEventWeb(boolean eventWeb)
	{
		this.eventWeb = eventWeb;
	}

	public void setFullScreen(boolean fullScreen)
	{
		this.fullScreen = fullScreen;
	}

	/**
	 * A LinkedHashMap keeps headers in insertion order; setting an existing key replaces its
	 * value.
	 */
	public void setHeader(@NonNull String key, String value)
	{
		if (headers == null)
		{
			headers = new LinkedHashMap<>();
		}
		headers.put(key, value);
	}

	/**
	 * Replaces any headers set before and keeps the caller's map object itself, so later setHeader
	 * calls write into that map.
	 */
	public void setHeaders(@NonNull Map<String, String> headers)
	{
		this.headers = headers;
	}

	public void setPostData(@Nullable String postData)
	{
		this.postData = postData;
	};

	public void setTitle(@Nullable String title)
	{
		this.title = title;
	};

	public void setUrl(String url)
	{
		this.url = url;
	};

	@Override
	public String toString()
	{
		return "url:" + url + " fullScreen:" + fullScreen + " title:" + title + " eventWeb:" + eventWeb + " postData:" + postData + " headers:" + headers + " schemeActions:" + schemeActions;
	}
}
