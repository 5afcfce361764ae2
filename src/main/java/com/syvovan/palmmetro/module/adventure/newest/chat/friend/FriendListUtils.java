/*
 * Removes from the second list every entry whose id also appears in the first list, editing the
 * second list in place and leaving the first unchanged. All three methods use the same merge-style
 * scan, which assumes both lists are sorted ascending by id. A cursor into the source list only
 * moves forward, so each excluded entry is compared starting from where the previous entry
 * stopped. The methods differ only in how they read the id: from an AdventureUser, from a boxed
 * Integer, or from a conversation's target user name parsed as an integer.
 */
package com.syvovan.palmmetro.module.adventure.newest.chat.friend;

import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.UserInfo;

import com.syvovan.palmmetro.service.adventure.response.AdventureUser;

import java.util.List;

public class FriendListUtils {

    /**
     * 去除两个list相同的userid
     */
    public static void removeSortRepeat(List<AdventureUser> soucrInfo, List<AdventureUser> excludedInfo) {

        int excludedInfoNum = excludedInfo.size();
        int originInfoNum = soucrInfo.size();
        int originIndex = 0;
        for (int i = 0; i < excludedInfoNum; i++) {
            for (int j = originIndex; j < originInfoNum; j++) {
                // Example: source [2,5,9] and excluded [1,5,7]. 1 stops at 2 and stays. 5 passes
                // 2, matches 5 and is removed. 7 passes 5 and stops at 9. The result is [1,7].
                if (excludedInfo.get(i).getUserid() == soucrInfo.get(j).getUserid()) {
                    // Removing shifts later entries down by one, so i is stepped back and the
                    // count reduced, and the next pass checks the entry now at the same index.
                    excludedInfo.remove(i);
                    i--;
                    excludedInfoNum--;
                    // Keeping j instead of j+1 lets a repeated id in the excluded list match the
                    // same source entry again.
                    originIndex = j;
                    break;
                } else if (excludedInfo.get(i).getUserid() < soucrInfo.get(j).getUserid()) {
                    originIndex = j;
                    break;
                }
            }
        }

    }

    /**
     * 去除两个list相同的userid (int)
     */
    public static void removeSortRepeatInt(List<Integer> soucrInfo, List<Integer> excludedInfo) {

        int excludedInfoNum = excludedInfo.size();
        int originInfoNum = soucrInfo.size();
        int originIndex = 0;
        for (int i = 0; i < excludedInfoNum; i++) {
            for (int j = originIndex; j < originInfoNum; j++) {
                // intValue() compares values, because == on two Integer objects compares
                // references.
                if (excludedInfo.get(i).intValue() == soucrInfo.get(j).intValue()) {
                    excludedInfo.remove(i);
                    i--;
                    excludedInfoNum--;
                    originIndex = j;
                    break;
                } else if (excludedInfo.get(i) < soucrInfo.get(j)) {
                    originIndex = j;
                    break;
                }
            }
        }

    }

    /**
     * 去除两个list相同的userid (int)
     */
    public static void removeSortRepeatByConversation(List<Integer> soucrInfo, List<Conversation> excludedInfo) {

        int excludedInfoNum = excludedInfo.size();
        int originInfoNum = soucrInfo.size();
        int originIndex = 0;
        for (int i = 0; i < excludedInfoNum; i++) {
            for (int j = originIndex; j < originInfoNum; j++) {
                // The target is cast to UserInfo on each inner step, so a conversation whose
                // target is not a UserInfo throws ClassCastException.
                UserInfo userInfo = (UserInfo) excludedInfo.get(i).getTargetInfo();
                // Throws NumberFormatException when the target user name is not a decimal integer.
                int userId = Integer.parseInt(userInfo.getUserName());
                if (userId == soucrInfo.get(j)) {
                    excludedInfo.remove(i);
                    i--;
                    excludedInfoNum--;
                    originIndex = j;
                    break;
                } else if (userId < soucrInfo.get(j)) {
                    originIndex = j;
                    break;
                }
            }
        }

    }

}
