package com.sylatix.mp.checkout;

interface LegalDocObserver {
    void onLegalDocsVersionFetched();
}
