/*
 * Local store for bookmarks and favorites, each looked up and deleted by the pair of order code
 * and content type, plus read access to messages; bookmarks can be updated in place, favorites
 * only inserted, deleted or cleared.
 */
package com.lanvezo.ott.intf;

import com.lanvezo.ott.proxy.data.Bookmark;
import com.lanvezo.ott.proxy.data.Favorite;
import com.lanvezo.ott.proxy.data.Message;

import java.util.List;

public interface IDataCenter extends IBase {

	public void deleteBookmark(String orderCode, int contentType);

	public void insertBookmark(Bookmark b);

	public void clearBookmark();

	public void updateBookmark(Bookmark b);

	public List<Bookmark> getAllBookmarks();

	public Bookmark queryBookmark(String orderCode, int contentType);

	public void deleteFavorite(String orderCode, int contentType);

	public void insertFavorite(Favorite f);

	public void clearFavorite();

	public List<Favorite> getAllFavorites();

	public Favorite queryFavorite(String orderCode, int contentType);

	public List<Message> getAllMessages();

}
