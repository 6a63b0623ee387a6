/*
 * Loads the address book through GetNewsLetterBook, filters the raw items and hands the resulting
 * Contacts list to the view, or tells the view the load failed. It also looks up a user's name by
 * uid in the UserInfoModel cache.
 */
package com.velnodex.healthyfamilyleader.presenter.contact;

import com.velnodex.healthyfamilyleader.entity.Contacts;
import com.velnodex.healthyfamilyleader.model.MeModel;
import com.velnodex.healthyfamilyleader.model.ModelFactory;
import com.velnodex.healthyfamilyleader.model.UserInfoModel;
import com.velnodex.healthyfamilyleader.net.API;
import com.velnodex.healthyfamilyleader.net.contact.GetNewsLetterBook;
import com.velnodex.healthyfamilyleader.presenter.BasePresenter;

import java.util.ArrayList;

public class ContactsPresenter extends BasePresenter<ContactContracts.ContactView> implements ContactContracts.ContactPresenter {
    public ContactsPresenter(ContactContracts.ContactView contactView) {
        super(contactView);
    }

    @Override
    public void getContact() {
        final GetNewsLetterBook getNewsLetterBook = new GetNewsLetterBook();
        getNewsLetterBook.sendRequest(new API.Callback() {
            @Override
            public void onSuccess() {
                // Conversion runs before the view check, so the items are filtered even when the
                // view is already gone.
                final ArrayList<Contacts> contacts = retrofitData(getNewsLetterBook.getItems());
                if (getView() != null) {
                    getView().showContacts(contacts);
                }
            }

            @Override
            public void onFailed(String message) {
                if (getView() != null) {
                    getView().showGetContactsFailed();
                }
            }
        });
    }

    @Override
    public String getUserNameByUid(String uid) {
        // Reads the item cached under uid in UserInfoModel and returns only its name.
        return ModelFactory.getInstance(UserInfoModel.class).get(uid, UserInfoModel.Item.class).name;
    }

    private ArrayList<Contacts> retrofitData(ArrayList<GetNewsLetterBook.Response.Item>items){
        // The logged-in user's uid, read once and compared against each item.
        String myUid = ModelFactory.getInstance(MeModel.class).getUid();

        ArrayList<Contacts> contactsArrayList = new ArrayList<>();

        for (GetNewsLetterBook.Response.Item item : items) {
            if(item.uid.equals(myUid)){
                //过滤自己
                continue;
            }

            // An item with a null adcode passes this check; only the three listed codes are
            // skipped.
            if(item.adcode != null && (item.adcode.equals("86810000")
                    || item.adcode.equals("86820000")
                    || item.adcode.equals("86710000"))){
                //过滤港澳台的市的信息
                continue;
            }

            // Items that remain keep their response order.
            Contacts contacts = new Contacts(item);

            contactsArrayList.add(contacts);
        }

        return contactsArrayList;
    }
}
