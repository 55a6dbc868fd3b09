/*
 * Stores wallet account details and payment cards in a local SQLite database, one table each, with
 * card rows tagged by the owning wallet id in fk_walletId. SQLiteOpenHelper opens the database on
 * first read or write, creating or upgrading the tables as needed. Wallet details keep one row per
 * non-null wallet id because each save deletes before inserting. Card saves only insert, so old
 * cards stay until deletePaymentCards or clearPaymentCards removes them.
 */
package com.sylatix.mp.checkout;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

final class SessionStoreImpl extends SQLiteOpenHelper implements SessionStore {
    SessionStoreImpl(Context context) {
        // Database file Mex.db at schema version 2. Raising the version makes SQLiteOpenHelper
        // call onUpgrade on existing installs, which must then handle the new step.
        super(context, "Mex.db", null, 2);
    }

    /**
     * Returns a list of PaymentCard from the Cursor.
     *
     * @param cursor A cursor representing rows of database query
     * @return list of PaymentCard
     */
    private static List<PaymentCard> readPaymentCards(Cursor cursor) {
        // Reads every remaining row and then closes the cursor, so the cursor cannot be reused
        // afterwards; an empty result gives an empty list.
        List<PaymentCard> paymentCards = new ArrayList<>();
        while (cursor.moveToNext()) {
            String id = cursor.getString(cursor.getColumnIndex("id"));
            String maskedAccountNumber = cursor.getString(cursor.getColumnIndex("maskedAccountNumber"));
            String networkName = cursor.getString(cursor.getColumnIndex("networkName"));
            String networkCode = cursor.getString(cursor.getColumnIndex("networkCode"));
            // isExpired is stored as 0 or 1; any non-zero value reads as expired.
            Boolean isExpired = cursor.getInt(cursor.getColumnIndex("isExpired")) != 0;
            PaymentCard.NetworkDetails networkData = new PaymentCard.NetworkDetails(networkName, networkCode);
            paymentCards.add(new PaymentCard(id, maskedAccountNumber, networkData, isExpired));
        }
        cursor.close();
        return paymentCards;
    }

    /**
     * Retrieves the PaymentCard List for user from database.
     *
     * @param userId is used to map and retrieve payment cards for the requested user.
     * @return payment cards
     */
    @Override
    public final List<PaymentCard> getPaymentCards(String userId) {
        // Both stored and requested ids are trimmed, so a row saved for " w1" is found for "w1".
        Cursor cursor = getReadableDatabase().rawQuery("SELECT * FROM PaymentCards WHERE TRIM(fk_walletId) = ?", new String[]{userId.trim()});
        return readPaymentCards(cursor);
    }


    @Override
    public final void clearPaymentCards() {
        // Removes the cards of every user, not just one.
        getWritableDatabase().execSQL("DELETE FROM PaymentCards");
    }

    /**
     * Delete-then-insert keeps a single row per wallet id; with a null id nothing is deleted, so
     * each save adds another row.
     */
    @Override
    public final void saveWalletDetails(AccountDetails walletDetails) {
        SQLiteDatabase database = getWritableDatabase();
        // a null id matches no row
        if (walletDetails.walletId != null) {
            database.delete("WalletDetails", "walletId=?", new String[]{walletDetails.walletId});
        }
        ContentValues walletContentValues = new ContentValues();
        walletContentValues.put("walletId", walletDetails.walletId);
        walletContentValues.put("walletName", walletDetails.walletName);
        walletContentValues.put("forgotPasswordUrl", walletDetails.forgotPasswordUrl);
        walletContentValues.put("signInUrl", walletDetails.signInUrl);
        walletContentValues.put("logoUrl", walletDetails.logoUrl);
        walletContentValues.put("checkoutUrl", walletDetails.checkoutUrl);
        walletContentValues.put("maskedUserName", walletDetails.maskedUserName);
        database.insert("WalletDetails", null, walletContentValues);
    }

    /**
     * Stores list of payment cards in the database for the corresponding user specified by userId.
     *
     * @param paymentCards is the list of payment cards that needs to be stored.
     * @param userId       is used to map and store the payment cards for that user.
     */
    @Override
    public final void savePaymentCards(List<PaymentCard> paymentCards, String userId) {
        SQLiteDatabase database = getWritableDatabase();
        // Null entries are skipped; every other card becomes a new row linked to userId, beside
        // any rows already stored for it.
        for (PaymentCard paymentCard : paymentCards) {
            if (paymentCard != null) {
                ContentValues cardContentValues = new ContentValues();
                cardContentValues.put("id", paymentCard.getId());
                cardContentValues.put("maskedAccountNumber", paymentCard.getMaskedAccountNumber());
                cardContentValues.put("networkName", paymentCard.getNetworkDetails().name);
                cardContentValues.put("networkCode", paymentCard.getNetworkDetails().code);
                cardContentValues.put("isExpired", paymentCard.isExpired() ? 1 : 0);
                cardContentValues.put("fk_walletId", userId);
                database.insert("PaymentCards", null, cardContentValues);
            }
        }
    }

    @Override
    public final AccountDetails getWalletDetails(String userId) {
        // Matches walletId exactly, without the trimming used for card lookups.
        Cursor cursor = getReadableDatabase().query("WalletDetails",
                new String[]{"walletId", "walletName", "forgotPasswordUrl", "signInUrl", "logoUrl",
                        "checkoutUrl", "maskedUserName"}, "walletId=?", new String[]{userId}, null, null, null);
        // A missing row still yields an AccountDetails carrying only the requested id, so callers
        // never get null.
        if (!cursor.moveToFirst()) {
            cursor.close();
            return new AccountDetails(userId, null, null, null, null, null, null);
        }
        String walletName = cursor.getString(cursor.getColumnIndex("walletName"));
        String forgotPasswordUrl = cursor.getString(cursor.getColumnIndex("forgotPasswordUrl"));
        String signInUrl = cursor.getString(cursor.getColumnIndex("signInUrl"));
        String logoUrl = cursor.getString(cursor.getColumnIndex("logoUrl"));
        String checkoutUrl = cursor.getString(cursor.getColumnIndex("checkoutUrl"));
        String maskedUserName = cursor.getString(cursor.getColumnIndex("maskedUserName"));
        cursor.close();

        return new AccountDetails(userId, walletName, signInUrl, forgotPasswordUrl, logoUrl, checkoutUrl, maskedUserName);
    }

    @Override
    public final void deletePaymentCards(String userId) {
        // a null id matches no row
        if (userId != null) {
            // Exact match on fk_walletId, unlike the trimmed match in getPaymentCards.
            getWritableDatabase().delete("PaymentCards", "fk_walletId=?", new String[]{userId});
        }
    }

    @Override
    public final void deleteWalletDetails(String userId) {
        // a null id matches no row
        if (userId != null) {
            getWritableDatabase().delete("WalletDetails", "walletId=?", new String[]{userId});
        }
    }

    /**
     * Runs only when the database file does not exist yet. It creates both tables in their
     * version-2 form, including maskedUserName, so onUpgrade is not involved for new installs.
     */
    @Override
    public final void onCreate(SQLiteDatabase database) {
        database.execSQL("CREATE TABLE WalletDetails(_id INTEGER PRIMARY KEY,"
                + "walletId TEXT,"
                + "walletName TEXT,"
                + "maskedUserName TEXT,"
                + "forgotPasswordUrl TEXT,"
                + "signInUrl TEXT,"
                + "checkoutUrl TEXT,"
                + "logoUrl TEXT"
                + ")");
        // SQLite enforces this reference only when foreign-key support is switched on for the
        // connection.
        database.execSQL("CREATE TABLE PaymentCards(_id INTEGER PRIMARY KEY,"
                + "id TEXT,"
                + "maskedAccountNumber TEXT,"
                + "networkName TEXT,"
                + "networkCode TEXT,"
                + "isExpired INTEGER,"
                + "fk_walletId TEXT, FOREIGN KEY (fk_walletId) REFERENCES "
                + "WalletDetails(walletId))");
    }

    @Override
    public final void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        // Adds the column that version 2 introduced; with version 2, the only possible older
        // version is 1.
        if (oldVersion == 1) {
            database.execSQL("ALTER TABLE WalletDetails ADD COLUMN maskedUserName TEXT");
        }
    }
}
