package com.ixredex.tippspiel.game.tipster.friends2014.news;

import com.ixredex.tippspiel.game.tipster.friends2014.interfaces.BaseView;
import com.ixredex.tippspiel.game.tipster.friends2014.model.User;

/**
 * Contract between the news/profile screens (View) and the presenter that loads the news. The View
 * bundles the news and profile tabs, so one host can stand for both.
 */
public interface INews {

    interface View extends BaseView, News, Tab2 {
    }

    interface News {

        void displayNews(com.ixredex.tippspiel.game.tipster.friends2014.model.News news);
    }

    /**
     * The profile tab.
     */
    interface Tab2 {

        void displayEditedUsername(String username);

        void displayEditedMail(String mail);

        void onDeleteAvatar(boolean isGroupAvatarEdit, Integer groupId);

        void onUserAvatarEdited(User user);
    }

    interface Presenter {

        void loadNews();

        void openNewsContent(String url);
    }
}
