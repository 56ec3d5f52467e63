// Stand-in for the Netease NIM SDK (not served).
package com.netease.nimlib.sdk.team;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.team.constant.TeamFieldEnum;
import com.netease.nimlib.sdk.team.constant.TeamTypeEnum;
import com.netease.nimlib.sdk.team.model.Team;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

// The team service, in memory; a team that is created is kept for the life of the process.
public class TeamService {
    private final List<Team> teams = new ArrayList<>();

    public InvocationFuture<Team> createTeam(Map<TeamFieldEnum, Serializable> fields, TeamTypeEnum type,
                                             String postscript, List<String> members) {
        final Team team;
        synchronized (teams) {
            team = new Team(String.valueOf(teams.size() + 1), (String) fields.get(TeamFieldEnum.Name), members);
            teams.add(team);
        }
        return new InvocationFuture<Team>() {
            @Override
            public void setCallback(RequestCallback<Team> callback) {
                callback.onSuccess(team);
            }
        };
    }

    public List<Team> getTeams() {
        synchronized (teams) {
            return new ArrayList<>(teams);
        }
    }
}
