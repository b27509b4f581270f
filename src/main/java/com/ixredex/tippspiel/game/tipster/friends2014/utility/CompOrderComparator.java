package com.ixredex.tippspiel.game.tipster.friends2014.utility;

import android.content.Context;

import com.ixredex.tippspiel.game.tipster.friends2014.dao.CompOrderDao;
import com.ixredex.tippspiel.game.tipster.friends2014.model.Competition;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

/**
 * Compares order attribute of {@link com.ixredex.tippspiel.game.tipster.friends2014.model.Competition}
 * <br>unordered (order 0) last
 * <br>asc order
 */
public class CompOrderComparator implements Comparator<Competition> {

    /**
     * Iterate over the all competitions, filters toggled ones. Add them
     * to unordered or ordered list, according to order attribute.
     * <br>Applies the order saved in {@link CompOrderDao}.
     * @param allComps all competitions
     * @param ordered destination list for ordered comps
     * @param unordered destination list for unordered comps
     * @param offComps destination list for untoggled comps, may be null
     */
    public static void orderActiveComps(final Context ctx, final List<Competition> allComps, List<Competition> ordered, List<Competition> unordered, final List<Competition> offComps){
        // Saved order, keyed by competition id, overrides the order on the model. Toggled
        // competitions without a saved entry keep their current order.
        final HashMap<Integer, Integer> savedOrder = CompOrderDao.getOrder(ctx);
        for (Competition comp : allComps){
            if (comp.isToggled()) {
                if (savedOrder != null && !savedOrder.isEmpty() && savedOrder.get(comp.getCompetitionId()) != null) {
                    comp.setOrder(savedOrder.get(comp.getCompetitionId()));
                }
                // Order 0 means unordered. Those go to their own list, which is never sorted, so
                // they keep the order of allComps.
                if (comp.getOrder() != 0) {
                    ordered.add(comp);
                } else {
                    unordered.add(comp);
                }
            } else if (offComps != null){
                offComps.add(comp);
            }
        }

        // Only the ordered list is sorted, ascending by order.
        Collections.sort(ordered, new CompOrderComparator());
    }

    @Override
    public int compare(Competition lhs, Competition rhs) {
        // Null on either side compares as equal.
        int returnVal = 0;

        if(lhs != null && rhs != null){
            if(lhs.getOrder() != 0 && rhs.getOrder() != 0){
                if(lhs.getOrder() < rhs.getOrder()){
                    returnVal =  -1;
                }else if(lhs.getOrder() > rhs.getOrder()){
                    returnVal =  1;
                }else{
                    returnVal = 0;
                }
            }else if(lhs.getOrder() != 0){
                returnVal = -1;
            }else if(rhs.getOrder() != 0){
                returnVal = 1;
            }else{
                returnVal = 0;
            }
        }

        return returnVal;
    }
}
