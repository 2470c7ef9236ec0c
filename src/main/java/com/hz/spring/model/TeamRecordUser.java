package com.hz.spring.model;

public class TeamRecordUser {

    /**
     * Eager singleton built at class load; the private constructor keeps it the only instance.
     */
    private static final TeamRecordUser ourInstance = new TeamRecordUser();

    public static TeamRecordUser getInstance() {
        return ourInstance;
    }

    private TeamRecordUser() {
    }
}
