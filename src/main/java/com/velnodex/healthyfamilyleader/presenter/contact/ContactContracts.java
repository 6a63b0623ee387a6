/*
 * Contract for a contacts screen: the presenter loads the contact list or reports a failure to the
 * view, and resolves a user name from a uid.
 */
package com.velnodex.healthyfamilyleader.presenter.contact;

import com.velnodex.healthyfamilyleader.entity.Contacts;
import com.velnodex.healthyfamilyleader.presenter.BaseView;

import java.util.ArrayList;

public interface ContactContracts {
    interface ContactView extends BaseView{
        void showContacts(ArrayList<Contacts> contacts);
        void showGetContactsFailed();
    }

    interface ContactPresenter {
        void getContact();
        String getUserNameByUid(String uid);
    }
}
