package com.sylatix.mp.checkout;

public class RemoteApiLogRequest
{
    /**
     * No field has a default of its own; each takes whatever the Builder held when build was
     * called.
     */
    private String acceptedLegalDocs;
    private String amount;
    private String checkoutId;
    private String checkoutInfo;
    private String checkoutVersion;
    private String errorDescription;
    private boolean expressEnabled;
    /**
     * No masking is done here; the three masked fields hold exactly what the caller passed to the
     * Builder.
     */
    private String maskedCardNumber;
    private String maskedEmailAddress;
    private String maskedPhoneNumber;
    /**
     * preferredLanguage and userLocale are separate strings, and nothing here keeps them
     * consistent.
     */
    private String preferredLanguage;
    private String stepup3dsStatus;
    private String successResponse;
    private String tag;
    private String userLocale;
    private String uuid;

    /**
     * Private, so only the nested Builder can create instances; it copies all sixteen builder
     * fields one by one.
     */
    private RemoteApiLogRequest(final Builder builder )
    {
        maskedEmailAddress = builder.maskedEmailAddress;
        maskedPhoneNumber = builder.maskedPhoneNumber;
        maskedCardNumber = builder.maskedCardNumber;
        uuid = builder.uuid;
        tag = builder.tag;
        preferredLanguage = builder.preferredLanguage;
        checkoutId = builder.checkoutId;
        amount = builder.amount;
        errorDescription = builder.errorDescription;
        acceptedLegalDocs = builder.acceptedLegalDocs;
        checkoutInfo = builder.checkoutInfo;
        successResponse = builder.successResponse;
        userLocale = builder.userLocale;
        checkoutVersion = builder.checkoutVersion;
        expressEnabled = builder.expressEnabled;
        stepup3dsStatus = builder.stepup3dsStatus;
    }

    /**
     * Getters return the stored values unchanged, which is null for any field the Builder never
     * set.
     */
    public String getAcceptedLegalDocs()
    {
        return acceptedLegalDocs;
    }

    public String getAmount()
    {
        return amount;
    }

    public String getCheckoutId()
    {
        return checkoutId;
    }

    public String getCheckoutInfo()
    {
        return checkoutInfo;
    }

    public String getCheckoutVersion()
    {
        return checkoutVersion;
    }

    public String getErrorDescription()
    {
        return errorDescription;
    }

    public String getMaskedCardNumber()
    {
        return maskedCardNumber;
    }

    public String getMaskedEmailAddress()
    {
        return maskedEmailAddress;
    }

    public String getMaskedPhoneNumber()
    {
        return maskedPhoneNumber;
    }

    public String getPreferredLanguage()
    {
        return preferredLanguage;
    }

    public String getStepup3dsStatus()
    {
        return stepup3dsStatus;
    }

    public String getSuccessResponse()
    {
        return successResponse;
    }

    public String getTag()
    {
        return tag;
    }

    public String getUserLocale()
    {
        return userLocale;
    }

    public String getUuid()
    {
        return uuid;
    }

    /**
     * Reads false unless setExpressEnabled(true) was called before build.
     */
    public boolean isExpressEnabled()
    {
        return expressEnabled;
    }

    /**
     * A mutable collector: a Builder reused after build keeps its earlier values, so a second
     * build with no new setter calls gives a request with the same contents.
     */
    public static class Builder
    {
        private String acceptedLegalDocs;
        private String amount;
        private String checkoutId;
        private String checkoutInfo;
        private String checkoutVersion;
        private String errorDescription;
        private boolean expressEnabled;
        private String maskedCardNumber;
        private String maskedEmailAddress;
        private String maskedPhoneNumber;
        private String preferredLanguage;
        private String stepup3dsStatus;
        private String successResponse;
        private String tag;
        private String userLocale;
        private String uuid;

        /**
         * Each call makes a new instance. Later setter calls on this Builder do not change
         * requests already built, because the values were copied into them.
         */
        public RemoteApiLogRequest build()
        {
            return new RemoteApiLogRequest( this );
        }

        /**
         * Setters store the argument as given, including null, and return this, for example new
         * Builder().setTag(t).setAmount(a).build().
         */
        public Builder setAcceptedLegalDocs( final String acceptedLegalDocs )
        {
            this.acceptedLegalDocs = acceptedLegalDocs;
            return this;
        }

        public Builder setAmount( final String amount )
        {
            this.amount = amount;
            return this;
        }

        public Builder setCheckoutId( final String checkoutId )
        {
            this.checkoutId = checkoutId;
            return this;
        }

        public Builder setCheckoutInfo( final String checkoutInfo )
        {
            this.checkoutInfo = checkoutInfo;
            return this;
        }

        public Builder setCheckoutVersion( final String checkoutVersion )
        {
            this.checkoutVersion = checkoutVersion;
            return this;
        }

        public Builder setErrorDescription( final String errorDescription )
        {
            this.errorDescription = errorDescription;
            return this;
        }

        public Builder setExpressEnabled( final boolean expressEnabled )
        {
            this.expressEnabled = expressEnabled;
            return this;
        }

        public Builder setMaskedCardNumber( final String maskedCardNumber )
        {
            this.maskedCardNumber = maskedCardNumber;
            return this;
        }

        public Builder setMaskedEmailAddress( final String maskedEmailAddress )
        {
            this.maskedEmailAddress = maskedEmailAddress;
            return this;
        }

        public Builder setMaskedPhoneNumber( final String maskedPhoneNumber )
        {
            this.maskedPhoneNumber = maskedPhoneNumber;
            return this;
        }

        public Builder setPreferredLanguage( final String preferredLanguage )
        {
            this.preferredLanguage = preferredLanguage;
            return this;
        }

        public Builder setStepup3dsStatus( final String stepup3dsStatus )
        {
            this.stepup3dsStatus = stepup3dsStatus;
            return this;
        }

        public Builder setSuccessResponse( final String successResponse )
        {
            this.successResponse = successResponse;
            return this;
        }

        public Builder setTag( final String tag )
        {
            this.tag = tag;
            return this;
        }

        /**
         * The setter name spells UUID in capitals, while the getter is getUuid.
         */
        public Builder setUUID( final String uuid )
        {
            this.uuid = uuid;
            return this;
        }

        public Builder setUserLocale( final String userLocale )
        {
            this.userLocale = userLocale;
            return this;
        }
    }
}
