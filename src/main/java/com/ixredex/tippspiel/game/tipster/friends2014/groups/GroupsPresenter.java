/*
 * Connects a groups screen to the server clients. Each load or action method either answers from
 * data already held in memory or starts an asynchronous request, and then passes the result or a
 * ServerError to the view; most of these wrap the request in showProgress and hideProgress. Group
 * lists and group details live in the shared GroupsData store. Three maps cache the rankings per
 * group, and each map is cleared when the requested Competition is a different object from the
 * last one used for that kind of ranking, or when a refresh is forced. The competition field is
 * shared by the overview, ranking and paging paths, so a ranking load must set it before
 * lazyLoadRanking can request a page. Group suggestions are kept in groupResults and shortened
 * locally when a suggested group is joined.
 */
package com.ixredex.tippspiel.game.tipster.friends2014.groups;

import android.content.Context;

import com.ixredex.tippspiel.game.tipster.friends2014.data_layer.GroupsData;
import com.ixredex.tippspiel.game.tipster.friends2014.interfaces.Language;
import com.ixredex.tippspiel.game.tipster.friends2014.model.AuthUser;
import com.ixredex.tippspiel.game.tipster.friends2014.model.Category;
import com.ixredex.tippspiel.game.tipster.friends2014.model.Competition;
import com.ixredex.tippspiel.game.tipster.friends2014.model.Group;
import com.ixredex.tippspiel.game.tipster.friends2014.model.GroupRank;
import com.ixredex.tippspiel.game.tipster.friends2014.model.GroupResults;
import com.ixredex.tippspiel.game.tipster.friends2014.model.MatchdayRanking;
import com.ixredex.tippspiel.game.tipster.friends2014.model.MatchdayWinsRanking;
import com.ixredex.tippspiel.game.tipster.friends2014.model.Message;
import com.ixredex.tippspiel.game.tipster.friends2014.model.PremiumGroup;
import com.ixredex.tippspiel.game.tipster.friends2014.model.UnreadMessages;
import com.ixredex.tippspiel.game.tipster.friends2014.model.User;
import com.ixredex.tippspiel.game.tipster.friends2014.retrofit.ServerError;
import com.ixredex.tippspiel.game.tipster.friends2014.retrofit.clients.ChatClient;
import com.ixredex.tippspiel.game.tipster.friends2014.retrofit.clients.CompetitionsClient;
import com.ixredex.tippspiel.game.tipster.friends2014.retrofit.clients.GroupsClient;
import com.ixredex.tippspiel.game.tipster.friends2014.retrofit.clients.ReportingClient;
import com.ixredex.tippspiel.game.tipster.friends2014.retrofit.interfaces.RequestResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GroupsPresenter implements Groups.Presenter {

    /**
     * Injected through the constructor. The other three clients are built from the Context there.
     */
    private GroupsClient groupsClient;
    private ChatClient chatClient;
    private CompetitionsClient competitionsClient;
    private ReportingClient reportingClient;

    private Groups.View groupsView;
    private GroupsData groupsData;

    private AuthUser authUser;
    private Language language;
    
    /**
     * Competition from the latest overview or ranking call that passed a non-null one.
     * lazyLoadRanking requests pages for it and does nothing while it is null.
     */
    private Competition competition;
    /**
     * Last suggestion result from the server. It stays null until loadGroupSuggestions first
     * succeeds and then serves later calls until a forced refresh.
     */
    private GroupResults groupResults;
    /**
     * Paged total ranking per group. HashMap lookups depend on Group's equals and hashCode.
     */
    private Map<Group, GroupRank> groupRankings = new HashMap<>();
    
    /**
     * Competition that the groupRankings entries belong to. It is compared with != (by reference),
     * so a separate but equal Competition instance still clears the cache.
     */
    private Competition lastSelectedRankComp;
    /**
     * Last-matchday ranking per group, loaded in one request without paging.
     */
    private Map<Group, MatchdayRanking> matchdayRankings = new HashMap<>();
    /**
     * Competition that the matchdayRankings entries belong to, compared by reference in the same
     * way.
     */
    private Competition lastSelectedMatchdayCompetition;
    
    /**
     * Matchday-wins ranking per group, cached like matchdayRankings.
     */
    private Map<Group, MatchdayWinsRanking> matchdayWinsRankings = new HashMap<>();
    private Competition lastSelectedMatchdayWinCompetition;

    /**
     * Only the GroupsClient is injected. The context is used only to build the chat, competitions
     * and reporting clients and is not kept in a field.
     */
    public GroupsPresenter(Context context, GroupsClient client, GroupsData groupsData,
                           Groups.View view, AuthUser authUser, Language language) {
        this.groupsView = view;

        this.authUser = authUser;
        this.language = language;
        this.groupsData = groupsData;
        this.groupsClient = client;
        this.chatClient = ChatClient.create(context);
        this.competitionsClient = CompetitionsClient.create(context);
        this.reportingClient = ReportingClient.create(context);
    }

    /**
     * The callbacks read the authUser field when they run, so requests already in flight also see
     * the replaced user, for example in their isAdmin checks.
     */
    public void setAuthUser(AuthUser authUser) {
        this.authUser = authUser;
    }

    public AuthUser getAuthUser() {
        return this.authUser;
    }

    @Override
    public void loadGroupsOverviewData(Competition competition, boolean forceRefresh) {
        this.competition = competition;
        if (groupsData.available() && !forceRefresh) {
            groupsView.hideProgress();
            groupsView.displayGroups(groupsData.getGroups());
        } else {
            groupsView.showProgress();
            groupsData.refreshGroups(authUser, language, new RequestResult<List<Group>>() {

                        @Override
                        public void onSuccess(final List<Group> groups) {
                            // The counts are requested only after the groups arrive because each
                            // count is looked up by group id. If this second request fails, the
                            // groups are still shown with whatever counts they already carry.
                            chatClient.unreadMessages(authUser, new RequestResult<UnreadMessages>() {
                                        @Override
                                        public void onSuccess(UnreadMessages messages) {
                                            groupsView.hideProgress();
                                            for(Group group : groups) {
                                                // Example: if the messages hold 3 for group id 7,
                                                // the group with id 7 gets an unread count of 3. The
                                                // value for an id the messages lack is decided by
                                                // UnreadMessages.
                                                group.setUnreadChatMessages(messages.getForGroup(group.getGroupId()));
                                            }
                                            groupsView.displayGroups(groups);
                                        }

                                        @Override
                                        public void onFail(ServerError error) {
                                            groupsView.hideProgress();
                                            groupsView.displayGroups(groups);
                                        }
                                    }
                            );
                        }

                        @Override
                        public void onFail(ServerError error) {
                            // A failed group refresh shows both the error and the connectivity
                            // state, and does not display a list.
                            groupsView.hideProgress();
                            groupsView.showError(error);
                            groupsView.displayConnectivityError();
                        }
                    }
            );
        }
    }

    /**
     * Callers in this class treat a null result as a group not held locally and skip their work.
     */
    public Group getGroupById(int groupId) {
        return groupsData.getGroupById(groupId);
    }

    /**
     * A null group gives false. The user must not be null, because its id is read.
     */
    public boolean isAdmin(Group group, User user) {
        return group != null && group.getAdminUserId() == user.getUserId();
    }

    @Override
    public void loadGroupDetailsData(final int groupId, final boolean isPreview, Group previewGroup, final boolean forAvatarRefresh) {
        final Group group = isPreview ? previewGroup : groupsData.getGroupById(groupId);
        if (group != null) {
            if (group.isDetailed() && !forAvatarRefresh) {
                groupsView.displayGroupDetails(group, isAdmin(group, authUser.getUser()), isPreview);
            } else {
                groupsView.showProgress();
                if (isPreview) {
                    // The isPremium flag of the object held locally selects the request variant.
                    // The fetched group is then passed to groupsData.set under the same groupId.
                    groupsClient.groupPreview(group.isPremium(), authUser, groupId, language.getLanguage(), new RequestResult<Group>() {
                                @Override
                                public void onSuccess(Group group) {
                                    groupsView.hideProgress();
                                    groupsData.set(groupId, group);
                                    groupsView.displayGroupDetails(group, isAdmin(group, authUser.getUser()), isPreview);
                                }

                                @Override
                                public void onFail(ServerError error) {
                                    groupsView.hideProgress();
                                    groupsView.showError(error);
                                }
                            }
                    );
                } else {
                    groupsClient.groupDetail(group.isPremium(), authUser, groupId, language.getLanguage(), new RequestResult<Group>() {
                                @Override
                                public void onSuccess(Group group) {
                                    groupsView.hideProgress();
                                    groupsData.set(groupId, group);
                                    // An avatar refresh only hands the fresh group to
                                    // onAvatarRefresh and does not reopen the details view.
                                    if (forAvatarRefresh) {
                                        groupsView.onAvatarRefresh(group);
                                    } else {
                                        groupsView.displayGroupDetails(group, isAdmin(group, authUser.getUser()), isPreview);
                                    }
                                }

                                @Override
                                public void onFail(ServerError error) {
                                    groupsView.hideProgress();
                                    groupsView.showError(error);
                                }
                            }
                    );
                }
            }
        }
    }

    @Override
    public void loadGroupRanking(int groupId, Competition competition, boolean forceRefresh) {
		// A null competition means "load the next page": the current competition is kept, and
		// further down lazyLoadRanking is called even if ranks are already cached.
		boolean nullCompetition = competition == null;
      
        // Example: the first call with competition A records A and clears the map. A later call
        // with a different object B clears the cached ranks and records B. Calling with A again
        // keeps the cache.
        if(competition != null) {
        	if(lastSelectedRankComp == null) {
        		lastSelectedRankComp = competition;
        		// erste Anfrage
        		if(groupRankings != null) {
        			groupRankings.clear();
        		}
        	} else {
        		if(competition != lastSelectedRankComp) {
        			// stats comp hat sich ge√§ndert - demnach die rankings loeschen
            		if(groupRankings != null) {
            			groupRankings.clear();
            		}
            		lastSelectedRankComp = competition;
        		} 
        	}
        	this.competition = competition;
        } 
        
        // forceRefresh drops every group's cached ranks, so the new GroupRank below starts again
        // from its first page.
        if(forceRefresh && groupRankings != null) {
            groupRankings.clear();
        }			
        
        if(!nullCompetition) {
        	if((competition != this.competition)) {
        		if(groupRankings != null) {
            		groupRankings.clear();
            	}
        	} 
        	this.competition = competition;	    		
        	
        } else if(forceRefresh) {
        	if(groupRankings != null) {
        		groupRankings.clear();
        	} else {
        		groupRankings = new HashMap<Group, GroupRank>();
        	}
        }

        // If the group id is not known locally, neither the view nor the cache changes.
        final Group group = groupsData.getGroupById(groupId);
        if (group != null) {
            GroupRank groupRank;
            // A group with no entry gets an empty GroupRank that is stored first, so the pages
            // loaded later build up in the cached object.
            if(groupRankings == null || groupRankings.containsKey(group)) {
            	if(groupRankings == null) {            		
                    groupRank = new GroupRank();
            	} else {            		
            		groupRank = groupRankings.get(group);
            	}
            } else {
                groupRank = new GroupRank();
                groupRankings.put(group, groupRank);
            }
            
            // Example: the first call for a group finds no ranks and loads a page. A repeated call
            // with the same competition only calls updateRanking from the cache. A call with a
            // null competition asks lazyLoadRanking for more.
            if (nullCompetition || groupRank.getGroupRanks() == null || groupRank.getGroupRanks().isEmpty()) {
                lazyLoadRanking(group, groupRank);
            } else {
                groupsView.updateRanking(groupRank);
            }
        }
    }
    
    @Override
    public void loadLastMatchdayRanking(Competition competition, final int groupId, boolean forceRefresh) {                
        if(competition != null) {
        	if(lastSelectedMatchdayCompetition == null) {
        		lastSelectedMatchdayCompetition = competition;
        		// erste Anfrage
        		if(matchdayRankings != null) {
        			matchdayRankings.clear();
        		}
        	} else {
        		if(competition != lastSelectedMatchdayCompetition) {
        			// stats comp hat sich ge√§ndert - demnach die rankings loeschen
            		matchdayRankings.clear();
            		lastSelectedMatchdayCompetition = competition;
        		} 
        	}
        	this.competition = competition;
        } 
        
        
        if(forceRefresh && matchdayRankings != null) {
            matchdayRankings.clear();
        }
		
        final Group group = groupsData.getGroupById(groupId);
        
        if (group != null) {
            MatchdayRanking matchdayRanking;
            boolean cachedRanking;
            // An entry counts as cached only if it has a non-empty rank list. A placeholder left
            // by an earlier, unfinished request therefore causes a new request.
            if(matchdayRankings == null || matchdayRankings.containsKey(group)) {
            	if(matchdayRankings == null) {            		
            		matchdayRanking = null;
            	} else {            		
            		matchdayRanking = matchdayRankings.get(group);
            	}
            	cachedRanking = matchdayRanking != null && matchdayRanking.getRanks() != null && !matchdayRanking.getRanks().isEmpty();
            } else {
                // A blank placeholder is stored first so that the key exists. The success callback
                // replaces it with the server's ranking.
                matchdayRanking = new MatchdayRanking();
                cachedRanking = false;
                matchdayRankings.put(group, matchdayRanking);
            }
            
            if (cachedRanking) {
                groupsView.updateLastMatchdayRanking(matchdayRanking);
            } else {            	
            	// With a null competition and nothing cached, no request is sent and the view
            	// stays as it was.
            	if(competition != null) {            		
            		groupsView.showProgress();
	            	
	                groupsClient.groupRanksLastMatchday(authUser, competition.getCompetitionId(), groupId, new RequestResult<MatchdayRanking>() {
	                            @Override
	                            public void onSuccess(MatchdayRanking ranking) {
	                                groupsView.hideProgress();
	                
	                				// The stored value is the new ranking object, not the
	                				// placeholder filled in.
	                				matchdayRankings.put(group, ranking);
	                                groupsView.updateLastMatchdayRanking(ranking);
	                            }
	                
	                            @Override
	                            public void onFail(ServerError error) {
	                                groupsView.hideProgress();
	                                groupsView.showError(error);
	                                
	                                // On failure, the cached matchday rankings of every group are
	                                // dropped, so later calls for any group go back to the server.
	                                if(matchdayRankings != null) {
	                                	matchdayRankings.clear();
	                                }
	                            }
	                        }
	                );
            	}
            }
        }
    }
    
    @Override
    public void loadTotalMatchdayWinsRanking(Competition competition, final int groupId, boolean forceRefresh) {
        if(competition != null) {
        	if(lastSelectedMatchdayWinCompetition == null) {
        		lastSelectedMatchdayWinCompetition = competition;
        		// erste Anfrage
        		if(matchdayWinsRankings != null) {
        			matchdayWinsRankings.clear();
        		}
        	} else {
        		if(competition != lastSelectedMatchdayWinCompetition) {
        			// stats comp hat sich ge√§ndert - demnach die rankings loeschen
            		matchdayWinsRankings.clear();
            		lastSelectedMatchdayWinCompetition = competition;
        		} 
        	}
        	this.competition = competition;
        } 
        
        
        if(forceRefresh && matchdayWinsRankings != null) {
            matchdayWinsRankings.clear();
        }
		
        final Group group = groupsData.getGroupById(groupId);
        if (group != null) {
            MatchdayWinsRanking matchdayWinsRanking;
            boolean cachedRanking;
            // A group not yet in the map gets a blank placeholder, so no cached ranks are shown
            // and the server is asked.
            if(!matchdayWinsRankings.containsKey(group)) {
                matchdayWinsRanking = new MatchdayWinsRanking();
                cachedRanking = false;
                
                if(matchdayWinsRankings != null) {
                	matchdayWinsRankings.put(group, matchdayWinsRanking);
                }
            } else {
            	if(matchdayWinsRankings == null) {            		
            		matchdayWinsRanking = null;
            	} else {            		
            		matchdayWinsRanking = matchdayWinsRankings.get(group);
            	}
            	
            	// As with the matchday ranking, only a non-empty rank list counts as cached.
            	cachedRanking = matchdayWinsRanking != null && matchdayWinsRanking.getRanks() != null && !matchdayWinsRanking.getRanks().isEmpty();
            }
			
            if (cachedRanking) {
                groupsView.updateTotalMatchdayWinsRanking(matchdayWinsRanking);
            } else {
            	if(competition != null) {            		
            		groupsView.showProgress();
                	
	                groupsClient.groupTotalMatchdayWinsRanking(authUser, competition.getCompetitionId(), groupId, new RequestResult<MatchdayWinsRanking>() {
	                            @Override
	                            public void onSuccess(MatchdayWinsRanking ranking) {
	                                groupsView.hideProgress();
	                
	                				// The server's object replaces the placeholder for this group.
	                				matchdayWinsRankings.put(group, ranking);
	                                groupsView.updateTotalMatchdayWinsRanking(ranking);
	                            }
	                
	                            @Override
	                            public void onFail(ServerError error) {
	                                groupsView.hideProgress();
	                                
	                                groupsView.showError(error);
	                            }
	                        }
	                );
            	}
            }
        }
    }
    
    @Override
    public void loadMatchdayRankingHint(int competitionId, int groupId) {
    	groupsClient.matchdayHint(authUser, competitionId, groupId, new RequestResult<Category>() {
                    @Override
                    public void onSuccess(Category category) {
                        groupsView.hideProgress();
                        groupsView.updateMatchdayRankingHint(category);
                    }

                    @Override
                    public void onFail(ServerError error) {
                        groupsView.hideProgress();
                        groupsView.showError(error);
                    }
                }
        );    	
    }

    /**
     * Requests the next page of the group's total ranking only while canLazyLoadMore allows it and
     * a competition is set. The no-argument lazyLoadUpdate runs before getLazyLoadOffset is read
     * for the request.
     */
    private void lazyLoadRanking(final Group group, final GroupRank groupRank) {
        if (competition != null && groupRank.canLazyLoadMore(group)) {
            groupRank.lazyLoadUpdate();
            groupsView.showProgress();
            
            if(competition != null) {            	
		        // The page size is fixed at 25. On success the new page is applied to the same
		        // GroupRank object the cache holds, and that whole object is passed to the view.
		        groupsClient.groupRanks(authUser, competition.getCompetitionId(), group.getGroupId(), groupRank.getLazyLoadOffset(),
		                25, new RequestResult<GroupRank>() {
		                            @Override
		                            public void onSuccess(GroupRank nextGroupRank) {
		                                groupsView.hideProgress();
		                                groupRank.lazyLoadUpdate(nextGroupRank);
		                                groupsView.updateRanking(groupRank);
		                            }
		                
		                            @Override
		                            public void onFail(ServerError error) {
		                                groupsView.hideProgress();
		                                groupsView.showError(error);
		                            }
		                        }
		        );
            }
        }
    }

    @Override
    public void addNewGroup(Group group) {
        onNewGroup(group);
    }

	@Override
    public void replaceGroup(Group updatedGroup) {
     	// Local change only. What replacing or adding means is decided by GroupsData.
     	groupsData.addOrReplace(updatedGroup);	  
    }	

    private void onNewGroup(Group group) {
        groupsData.add(group);
    }

    @Override
    public void leaveGroup(final Group group) {
        groupsView.showProgress();
        groupsClient.leaveGroup(authUser, group.getGroupId(),
                new RequestResult<Message>() {
                            @Override
                            public void onSuccess(Message message) {
                                groupsView.hideProgress();
                                groupsData.remove(group);
                                groupsView.disableGroupShortcut(group.getGroupId());
                                groupsView.onLeaveGroupSuccess();
                            }

                            @Override
                            public void onFail(ServerError error) {
                                groupsView.hideProgress();
                                groupsView.showError(error);
                            }
                        }
                );
    }

    @Override
    public void openChat(Group group) {
        // Resets the unread badge locally only; no request is sent here. A null group is ignored.
        if(group != null) {
            group.setUnreadChatMessages(0);
        }
    }

    @Override
    public void loadGroupSuggestions(boolean forceRefresh) {
        if (groupResults != null && !forceRefresh) {
            List<Group> suggestions = new ArrayList<>(groupResults.getPremiumGroups());
            suggestions.addAll(groupResults.getGroups());
            groupsView.displayGroupSuggestions(suggestions);
        } else {
            groupsView.showProgress();
            groupsClient.groupSuggestions(authUser, new RequestResult<GroupResults>() {
                        @Override
                        public void onSuccess(GroupResults results) {
                            groupsView.hideProgress();
                            // Kept for later cached calls and for removeGroupFromSuggestions.
                            groupResults = results;
                            List<Group> suggestions = new ArrayList<>(results.getPremiumGroups());
                            suggestions.addAll(results.getGroups());

                            groupsView.displayGroupSuggestions(suggestions);
                        }

                        @Override
                        public void onFail(ServerError error) {
                            groupsView.hideProgress();
                            groupsView.showError(error);
                        }
                    }
            );
        }
    }

    @Override
    public void loadGroupSearch(String query) {
        groupsView.showProgress();
        groupsClient.searchGroups(authUser, query, 1, new RequestResult<GroupResults>() {
                    @Override
                    public void onSuccess(GroupResults results) {
                        groupsView.hideProgress();
                        List<Group> suggestions = new ArrayList<>(results.getPremiumGroups());
                        suggestions.addAll(results.getGroups());

                        groupsView.displayGroupSuggestions(suggestions);
                    }

                    @Override
                    public void onFail(ServerError error) {
                        groupsView.hideProgress();
                        groupsView.showError(error);
                    }
                }
        );
    }

    @Override
    public void joinGroup(String joinCode) {
        // The server returns the joined group, which is shown and then stored locally. The cached
        // suggestions are not shortened on this path.
        groupsView.showProgress();
        groupsClient.groupRedeemCode(authUser, joinCode, new RequestResult<Group>() {
                    @Override
                    public void onSuccess(Group joinedGroup) {
                        groupsView.hideProgress();
                        groupsView.showJoinGroupSuccess(joinedGroup);
                        onNewGroup(joinedGroup);                        
                    }

                    @Override
                    public void onFail(ServerError error) {
                        groupsView.hideProgress();
                        groupsView.showError(error);
                    }
                }
        );
    }

    @Override
    public void joinGroup(final Group group) {
        groupsView.showProgress();
        groupsClient.joinGroup(authUser, group.getGroupId(),
                new RequestResult<Message>() {
                            @Override
                            public void onSuccess(Message message) {
                                groupsView.hideProgress();
                                groupsView.showJoinGroupSuccess(group);

                                removeGroupFromSuggestions(group);
                                onNewGroup(group);
                            }

                            @Override
                            public void onFail(ServerError error) {
                                groupsView.hideProgress();
                                groupsView.showError(error);
                                
                            }
                        }
                );
    }

    /**
     * Picks the list by runtime type: a PremiumGroup is removed from the premium list, anything
     * else from the regular one. List.remove(Object) uses equals. Before any suggestions have
     * loaded, nothing happens.
     */
    private void removeGroupFromSuggestions(Group group) {
        if (groupResults != null) {
            if (group instanceof PremiumGroup) {
                groupResults.getPremiumGroups().remove(group);
            } else {
                groupResults.getGroups().remove(group);
            }
        }
    }

    @Override
    public void deleteGroup(final Group group) {
        groupsView.showProgress();
        groupsClient.deleteGroup(authUser, group.getGroupId(), new RequestResult<Message>() {
			@Override
			public void onSuccess(Message message) {
				groupsView.hideProgress();
				groupsData.remove(group);
                groupsView.disableGroupShortcut(group.getGroupId());
				groupsView.onDeleteGroupSuccess();
			}

			@Override
			public void onFail(ServerError error) {
				groupsView.hideProgress();
				groupsView.showError(error);
				
			}
		});
    }

    @Override
    public void updateGroupMembers(Group group, List<User> userList) {
        group.setMemberCount(userList.size());
    }

    @Override
    public void changeAdmin(int groupId, User newAdmin) {
        Group group = getGroupById(groupId);
        if(group != null) {
            group.setAdmin(newAdmin);
        }
    }

    public List<Group> getGroups() {
        return groupsData.getGroups();
    }

    @Override
    public void loadCompetitions() {
        groupsView.showProgress();
        competitionsClient.competitions(authUser.getAuthToken(), new RequestResult<List<Competition>>() {
            @Override
            public void onSuccess(List<Competition> competitions) {
                groupsView.hideProgress();
                groupsView.submitCompetitions(competitions);
            }

            @Override
            public void onFail(ServerError error) {
                groupsView.hideProgress();
                groupsView.showError(error);
                groupsView.displayConnectivityError();
            }
        });
    }

    @Override
    public void reportGroup(int groupId, Integer selectedReason) {
        groupsView.showProgress();
        reportingClient.reportGroup(authUser, groupId, selectedReason,
                new RequestResult<Message>() {
                    @Override
                    public void onSuccess(Message message) {
                        groupsView.hideProgress();
                        groupsView.displayReportingSuccess();
                    }

                    @Override
                    public void onFail(ServerError error) {
                        groupsView.hideProgress();
                        groupsView.showError(error);
                    }
                }
        );
    }

    @Override
    public void downgradeGroup(int groupId) {
        groupsView.showProgress();
        groupsClient.downgradeGroup(authUser, groupId, new RequestResult<Group>() {
                    @Override
                    public void onSuccess(Group downgradedGroup) {
                        groupsView.hideProgress();
                        groupsData.remove(downgradedGroup);
                        groupsData.add(downgradedGroup);
                        groupsView.onGroupDowngradeSuccess(downgradedGroup);
                    }

                    @Override
                    public void onFail(ServerError error) {
                        groupsView.hideProgress();
                        groupsView.showError(error);
                    }
                }
        );
    }

    @Override
    public int getCurrentGroupTabSelection(int currentTab) {
        return currentTab == -1 ? 0 : currentTab;
    }
}
