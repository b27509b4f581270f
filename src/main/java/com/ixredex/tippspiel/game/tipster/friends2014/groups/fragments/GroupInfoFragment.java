/*
 * Shows the details screen of one group: name, description, banner, member count, group code,
 * admin, runtime or inactivity notice, and the action buttons. The group comes either from the
 * parcelled preview argument or from the groups presenter by id. Admin status is checked against
 * the authenticated user, and then display() fills the views and stores the group and the admin
 * flag in fields for later callbacks. The options menu is inflated by initMenu, which both
 * display() and onCreateOptionsMenu call; the saved inflater is consumed on use. Clicks are
 * forwarded to the host Listener or to the GroupsPresenter it exposes.
 */
package com.ixredex.tippspiel.game.tipster.friends2014.groups.fragments;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.ListPopupWindow;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.signature.ObjectKey;
import com.ixredex.tippspiel.game.tipster.friends2014.BaseActivity;
import com.ixredex.tippspiel.game.tipster.friends2014.PremiumGroupBaseFragment;
import com.ixredex.tippspiel.game.tipster.friends2014.R;
import com.ixredex.tippspiel.game.tipster.friends2014.dialog_fragments.ChoosePictureDialog;
import com.ixredex.tippspiel.game.tipster.friends2014.dialog_fragments.DialogHelper;
import com.ixredex.tippspiel.game.tipster.friends2014.glide.GlideApp;
import com.ixredex.tippspiel.game.tipster.friends2014.groups.Groups;
import com.ixredex.tippspiel.game.tipster.friends2014.groups.GroupsPresenter;
import com.ixredex.tippspiel.game.tipster.friends2014.interfaces.ToolbarListener;
import com.ixredex.tippspiel.game.tipster.friends2014.main.MainActivity;
import com.ixredex.tippspiel.game.tipster.friends2014.main.MainPresenter;
import com.ixredex.tippspiel.game.tipster.friends2014.model.Group;
import com.ixredex.tippspiel.game.tipster.friends2014.model.PremiumGroup;
import com.ixredex.tippspiel.game.tipster.friends2014.paintable.ColorSchemeFactory;
import com.ixredex.tippspiel.game.tipster.friends2014.paintable.GroupAvatarView;
import com.ixredex.tippspiel.game.tipster.friends2014.paintable.PaintableTextView;
import com.ixredex.tippspiel.game.tipster.friends2014.utility.KotlinUtil;
import com.ixredex.tippspiel.game.tipster.friends2014.utility.report.ReportingUtil;
import com.ixredex.tippspiel.game.tipster.friends2014.widgets.AvatarView;
import com.ixredex.tippspiel.game.tipster.friends2014.widgets.CustomToast;

import java.util.ArrayList;
import java.util.List;

/**
 * getListener() is typed by the Listener declared at the bottom, so every presenter and navigation
 * call in this class goes through the host that implements it.
 */
public class GroupInfoFragment extends PremiumGroupBaseFragment<GroupInfoFragment.Listener> implements Groups.GroupInfoView {

    /**
     * Argument keys written by create(). ARGS_PREVIEW chooses the layout and decides whether the
     * group is read from ARGS_PREVIEW_GROUP or looked up by ARGS_GROUP_ID.
     */
    public static final String ARGS_GROUP_ID = "ARGS_GROUP_ID";
    public static final String ARGS_PREVIEW = "ARGS_PREVIEW";
    public static final String ARGS_PREVIEW_GROUP = "ARGS_PREVIEW_GROUP";

    private TextView nameText;
    private PaintableTextView descriptionText;
    private ImageView banner;
    private View descriptionTile;
    private View inactiveAdminTile;
    private View inactiveMemberTile;
    private TextView inactiveText;
    private TextView memberText;
    private TextView memberCount;
    private TextView codeText;
    private GroupAvatarView groupAvatarView;
    private View rightButton;
    private ImageView rightButtonImage;
    private TextView rightButtonLabel;
    private Button leaveButton;
    private View oldRankingsButton;
    private View inviteTile;

    /**
     * Read from the arguments in onViewCreated. init, initMenu, initAdminTile and
     * initGroupEditAvatar all branch on it, so they depend on onViewCreated having set it first.
     */
    private boolean isPreview;
    private AvatarView adminPicture;
    private TextView adminName;

    /**
     * Created only in initLinks, which means only for premium groups, and dismissed in onDetach.
     */
    private ListPopupWindow popupWindow;

    /**
     * Saved by onCreateOptionsMenu. initMenu sets menuInflater to null after one inflate, so
     * further initMenu calls do nothing until the menu is created again.
     */
    private Menu menu;
    private MenuInflater menuInflater;

    private TextView inactiveTextMember;

    /**
     * Assigned only in display() and only when the group is non-null. Until then,
     * onOptionsItemSelected, initAdminTile and initGroupEditAvatar see null and false.
     */
    private Group group;
    private boolean isAdmin;

    //----------------------------------------------------------------------------------------------------------------------------------
    //INIT
    //----------------------------------------------------------------------------------------------------------------------------------

    public GroupInfoFragment() {
        // Required empty public constructor
    }

    /**
     * previewGroup may be null and is read back only when isPreview is true. In the other case,
     * the group is looked up again by groupId in onViewCreated.
     */
    public static Fragment create(int groupId, boolean isPreview, @Nullable Group previewGroup) {
        Fragment fragment = new GroupInfoFragment();

        Bundle args = new Bundle();
        args.putInt(ARGS_GROUP_ID, groupId);
        args.putBoolean(ARGS_PREVIEW, isPreview);
        args.putParcelable(ARGS_PREVIEW_GROUP, previewGroup);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View view;
        // Only this method checks the arguments for null. onViewCreated reads them directly, so
        // the fragment is expected to be built through create().
        if (getArguments() != null && getArguments().getBoolean(ARGS_PREVIEW)) {
            view = inflater.inflate(R.layout.fragment_group_details_preview, container, false);
        } else {
            view = inflater.inflate(R.layout.fragment_group_details, container, false);

        }
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        nameText = view.findViewById(R.id.group_name);
        descriptionText = view.findViewById(R.id.description);
        descriptionTile = view.findViewById(R.id.description_tile);
        inactiveAdminTile = view.findViewById(R.id.inactivity_admin_tile);
        banner = view.findViewById(R.id.banner);
        inactiveMemberTile = view.findViewById(R.id.inactivity_member_tile);
        inactiveText = view.findViewById(R.id.inactive_text);
        inactiveTextMember =  view.findViewById(R.id.inactive_text_member);
        memberText = view.findViewById(R.id.member_text);
        memberCount = view.findViewById(R.id.member_count);
        codeText = view.findViewById(R.id.group_code);
        groupAvatarView = view.findViewById(R.id.group_avatar);
        rightButton = view.findViewById(R.id.right_side_button);
        rightButtonImage = view.findViewById(R.id.right_side_button_image);
        rightButtonLabel = view.findViewById(R.id.right_side_button_text);
        leaveButton = view.findViewById(R.id.leave_button);
        oldRankingsButton = view.findViewById(R.id.view_old_rankings);
        inviteTile = view.findViewById(R.id.add_friends_button);
        // Must be set before display(), because init and initMenu branch on it.
        isPreview = getArguments().getBoolean(ARGS_PREVIEW);

        adminPicture = view.findViewById(R.id.admin_avatar);
        adminName = view.findViewById(R.id.admin_username);

        // This local hides the field of the same name. The field is filled only inside display().
        Group group;
        if (isPreview) {
            group = getArguments().getParcelable(ARGS_PREVIEW_GROUP);
        } else {
            // If this lookup yields null, display() skips all view setup and the fields stay
            // unset.
            group = getListener().getGroupsPresenter().getGroupById(getArguments().getInt(ARGS_GROUP_ID));
        }

        boolean isAdmin = getListener().getGroupsPresenter().isAdmin(group, getListener().getMainPresenter().getAuthUser().getUser());

        // Non-premium and inactive groups switch the description to paintable type 1 and reapply
        // the color. Active premium groups keep the layout's own setting.
        if (!(group instanceof PremiumGroup) || group.isInactive()) {
            descriptionText.setPaintableType(1);
            descriptionText.setColor();
        }

        getListener().setBottomBarVisibility(View.GONE);

        // display() must come first, because initAdminTile and initGroupEditAvatar read the group
        // and isAdmin fields that it assigns, not the locals above.
        display(group, isAdmin);
        initAdminTile();
        initGroupEditAvatar();


    }

    //----------------------------------------------------------------------------------------------------------------------------------

    private void display(Group group, boolean isAdmin) {
        // A null group leaves every view as inflated and does not touch the menu.
        if (group != null) {
            init(group, isAdmin);
            this.group = group;
            this.isAdmin = isAdmin;
            initMenu();
        }
    }

    @Override
    public void displayGroupDetails(Group group, boolean adminOfGroup, boolean isPreview) {

    }

    @Override
    public void sendAvatarRefresh(Group group) {
        // groupAvatarView is assigned only in onViewCreated, so a refresh that arrives before the
        // view exists is ignored instead of failing.
        if (groupAvatarView != null) {
            groupAvatarView.setGroup(group);
        }
    }

    private void initMenu() {
        // Chooses one resource: admins get the settings menu, non-admins outside preview get share
        // and report, and the remaining case (non-admin in preview) gets report only. For example,
        // a non-admin previewing a public group sees only the report action.
        if (this.isAdmin && this.menuInflater != null) {
            menuInflater.inflate(R.menu.menu_settings_button, menu);
            this.menuInflater = null;
        } else if(!this.isAdmin && this.menuInflater != null && !this.isPreview){
            menuInflater.inflate(R.menu.menu_share_and_report, menu);
            this.menuInflater = null;
        } else if (this.menuInflater != null) {
                menuInflater.inflate(R.menu.menu_report, menu);
                this.menuInflater = null;
            }
        }

    private void initAdminTile() {
        // Skipped in preview and whenever a view, the group or its admin is missing. The avatar is
        // given the admin's user even when that user is null, but the name is set only when the
        // user exists.
        if (!isPreview && adminPicture != null && adminName != null && group != null && group.getAdmin() != null) {

            adminPicture.setUser(group.getAdmin().getUser());
            if (group.getAdmin().getUser() != null) {
                adminName.setText(group.getAdmin().getUser().getName());
            }
        }
    }

    private void initGroupEditAvatar() {
        // Runs after display(), so it sees the stored admin flag. Outside these conditions no
        // click listener is attached, and tapping the avatar does nothing.
        if (!isPreview && isAdmin) {
            if (group != null && group.getSubscription() != null && !group.isInactive() && !(group instanceof PremiumGroup)) {
                //if the user is admin and the group is neither expired nor a premium group
                groupAvatarView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ((MainActivity) getActivity()).showDialogFragment(ChoosePictureDialog.create(false, true, group.getGroupId()));
                    }
                });
            }
        }
    }

    /**
     * Fills every view from the group in a fixed order and ends by setting the toolbar title. It
     * runs only through display(), after the null check.
     */
    private void init(final Group group, boolean adminOfGroup) {
        initDescription(group);
        initBanner(group);

        initMemberCount(group);

        groupAvatarView.setGroup(group);

        if (isPreview) {
            // INVISIBLE rather than GONE, so the code's space in the layout is kept.
            codeText.setVisibility(View.INVISIBLE);
        } else {
            codeText.setVisibility(View.VISIBLE);
            codeText.setText(getString(R.string.Group_code___, (group.getGroupCode())));
        }

        // Copies the bare group code, not the formatted "Group code" text shown in the view. It
        // confirms the copy with an alert dialog and consumes the long press by returning true.
        codeText.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText(getString(R.string.Group_code), group.getGroupCode());
                clipboard.setPrimaryClip(clip);
                DialogHelper.buildAlertMessage(getActivity(), getString(R.string.group_code_copied_to_clipboard));
                return true;
            }
        });

        initRightButton(group, adminOfGroup);
        // Preview of a public group shows Join. Otherwise, any non-admin gets Leave, including
        // someone previewing a private group. An admin gets no button. For example, an admin
        // viewing their own group outside preview has the button hidden.
        if (isPreview && !group.isPrivate()) {
            leaveButton.setText(R.string.Join_group);
            leaveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    getListener().getGroupsPresenter().joinGroup(group);
                }
            });


        } else if(!adminOfGroup) {
            leaveButton.setText(R.string.Leave_group);
            leaveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getListener().getGroupsPresenter().leaveGroup(group);
                }
            });
        } else {
            leaveButton.setVisibility(View.GONE);
        }

        initInactiveTile(group, adminOfGroup);

        //Set up view for inviting players to this group
        if (isPreview) {
            // Preview hides the invite tile, which matches the hidden group code, because a
            // visitor has nothing to share yet.
            inviteTile.setVisibility(View.GONE);
        } else {
            inviteTile.setVisibility(View.VISIBLE);
            inviteTile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    getListener().onInviteClick(group);
                }
            });
        }

        // Null-checked because this view may not exist in the layout that was inflated.
        if (oldRankingsButton != null) {
            oldRankingsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (group != null) {
                        getListener().onOldRankingsClicked(group);
                    }
                }
            });
        }

        // The title is built from the group name and code by MainGroupFragment, and the navigation
        // icon is set to the back arrow.
        getListener().onAdjustToolbar(MainGroupFragment.createToolbarTitle(getContext(), group.getName(), group.getGroupCode()), R.drawable.zurueck_icon);
    }

    private void initRightButton(final Group group, boolean adminOfGroup) {
        // Premium groups turn the button into a Links menu. A non-premium admin gets an Upgrade
        // shortcut. Everyone else gets an invisible placeholder that keeps its layout space.
        if (group instanceof PremiumGroup) {
            rightButton.setVisibility(View.VISIBLE);
            rightButtonLabel.setVisibility(View.VISIBLE);
            rightButtonImage.setImageResource(R.drawable.links);
            rightButtonLabel.setText(getString(R.string.Links));

            initLinks(group);
        } else if (adminOfGroup) {
            rightButtonImage.setImageResource(R.drawable.upgrade);
            rightButton.setVisibility(View.VISIBLE);
            rightButtonLabel.setVisibility(View.VISIBLE);
            rightButtonImage.setVisibility(View.VISIBLE);
            rightButton.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View view) {
                    getListener().onUpgradeClick(group);
                }
            });
        } else {
            rightButton.setVisibility(View.INVISIBLE);
            rightButtonLabel.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Builds the popup that the Links button opens. Each link is added only if its URL is non-null
     * and non-empty, in the order Info, Facebook, Twitter, Web. If none qualify, the popup is
     * still created with an empty list.
     */
    private void initLinks(Group group) {
        if (!(group instanceof PremiumGroup)) {
            return;
        }

        PremiumGroup premiumGroup = (PremiumGroup) group;

        List<Link> links = new ArrayList<>(4);

        if (premiumGroup.getInfoLink() != null && !premiumGroup.getInfoLink().isEmpty()) {
            links.add(new Link(R.drawable.premiumgruppe_website, getString(R.string.Info), premiumGroup.getInfoLink()));
        }
        if (premiumGroup.getFacebookLink() != null && !premiumGroup.getFacebookLink().isEmpty()) {
            links.add(new Link(R.drawable.premiumgruppe_facebook, getString(R.string.facebook), premiumGroup.getFacebookLink()));
        }
        if (premiumGroup.getTwitterLink() != null && !premiumGroup.getTwitterLink().isEmpty()) {
            links.add(new Link(R.drawable.premiumgruppe_twitter, getString(R.string.Twitter), premiumGroup.getTwitterLink()));
        }
        if (premiumGroup.getWebLink() != null && !premiumGroup.getWebLink().isEmpty()) {
            links.add(new Link(R.drawable.premiumgruppe_website, getString(R.string.Web), premiumGroup.getWebLink()));
        }

        popupWindow = new ListPopupWindow(getContext());
        popupWindow.setAnchorView(rightButton);

        // The layout resource is 0 because getView builds each row in code instead of inflating
        // one.
        ArrayAdapter<Link> adapter = new ArrayAdapter<Link>(getContext(), 0) {

            @NonNull
            @Override
            public View getView(final int position, @Nullable View convertView, @NonNull ViewGroup parent) {
                // A new row is configured once, here. A recycled convertView skips this block and
                // only gets its tag, text and icon rebound below.
                if (convertView == null) {
                    convertView = new PaintableTextView(getContext());
                    ((PaintableTextView) convertView).setPaintableType(2);
                    convertView.setBackgroundResource(R.drawable.drawable_white);
                 ((PaintableTextView) convertView).setPaintableTypeBackground(9);
                 ((PaintableTextView) convertView).setPaintableTypeCompound(0);
                    ((PaintableTextView) convertView).setCompoundDrawablePadding((int) (16 * getResources().getDisplayMetrics().density));
                    ((PaintableTextView) convertView).setGravity(Gravity.CENTER_VERTICAL);

                    // The listener reads the position from the view tag, not from the captured
                    // position. This keeps a recycled row opening the URL of the item it currently
                    // shows.
                    convertView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Link link = getItem((Integer) view.getTag());
                            KotlinUtil.INSTANCE.openWebLink(getActivity(), link.url);
                        }
                    });

                 ((PaintableTextView) convertView).setColor();
                }

                PaintableTextView view = (PaintableTextView) convertView;
                // The tag is refreshed on every bind so that the shared click listener above
                // resolves the current item.
                view.setTag(position);

                // 8dp padding on all sides, applied on each bind. At a density of 3.0 this gives
                // 24px.
                int padding = (int) (8 * getResources().getDisplayMetrics().density);
                view.setPadding(padding, padding, padding, padding);

                Link link = getItem(position);
                view.setText(link.label);
                view.setCompoundDrawablesWithIntrinsicBounds(ResourcesCompat.getDrawable(getResources(), link.resourceId, null), null, null, null);
                view.setColor();

                return convertView;
            }
        };
        adapter.addAll(links);
        popupWindow.setAdapter(adapter);
        // The popup spans half the screen width, for example 540px on a screen 1080px wide.
        popupWindow.setWidth(getResources().getDisplayMetrics().widthPixels / 2);
        // The popup is shifted up by 4dp and left by 8dp against the anchor. At a density of 3.0
        // that means 12px up and 24px left.
        int padding = (int) (4 * getResources().getDisplayMetrics().density);
        popupWindow.setVerticalOffset(-padding);
        popupWindow.setHorizontalOffset(-2*padding);

        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.show();
            }
        });
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    /**
     * One popup row: the drawable for its icon, the visible label, and the URL opened on tap.
     */
    private static class Link {
        int resourceId;
        String label;
        String url;

        Link(int resourceId, String label, String url) {
            this.resourceId = resourceId;
            this.label = label;
            this.url = url;
        }
    }

    private void initMemberCount(final Group group) {
        // The number goes into its own view. The label is the member string formatted with an
        // empty argument, plus a trailing space to separate it from the count.
        memberCount.setText(String.valueOf(group.getMemberCount()));
        memberText.setText(getString(R.string._i_members, "") + " ");
    }

    private void initBanner(Group group) {
        // The banner loads only for an active premium group that has a banner value. In every
        // other case the image view is removed from the layout.
        if (!group.isInactive() && group instanceof PremiumGroup && ((PremiumGroup) group).getBanner() != null) {
            int cornerRadius = (int) (4 * getActivity().getResources().getDisplayMetrics().density);

            GlideApp.with(getActivity())
                    .load(((PremiumGroup) group).getBanner())
                    .signature(new ObjectKey(group.getMetadataEditedForBanner()))
                    .transforms(new FitCenter(), new RoundedCorners(cornerRadius))
                    .into(banner);
        } else {
            banner.setVisibility(View.GONE);
        }
    }

    /**
     * Sets the runtime and inactivity tiles. Admins of a subscribed group see the admin tile, with
     * downgrade and renew while inactive, or the remaining days otherwise. Admins without a
     * subscription see neither tile. Non-admins see the member tile only while the group is
     * inactive.
     */
    private void initInactiveTile(final Group group, boolean adminOfGroup) {
        if (adminOfGroup) {
            if (group.getSubscription() != null) {
                inactiveAdminTile.setVisibility(View.VISIBLE);
                inactiveMemberTile.setVisibility(View.GONE);
                if (group.isInactive()) {
                    inactiveAdminTile.findViewById(R.id.downgrade_button).setVisibility(View.VISIBLE);
                    inactiveAdminTile.findViewById(R.id.downgrade_button).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            getListener().getGroupsPresenter().downgradeGroup(group.getGroupId());
                        }
                    });

                    if (group instanceof PremiumGroup) {
                        ((TextView)inactiveAdminTile.findViewById(R.id.inactive_header)).setText(getString(R.string.Group_currently_inactive));
                    } else {
                        ((TextView)inactiveAdminTile.findViewById(R.id.inactive_header)).setText(getString(R.string.Group_inactive_extend_now_));
                    }

                    // While inactive, the header carries the message, so the runtime text is
                    // cleared.
                    inactiveText.setText("");

                    inactiveAdminTile.findViewById(R.id.renew_package_button).setVisibility(View.VISIBLE);
                    inactiveAdminTile.findViewById(R.id.renew_package_button).setOnClickListener(new View.OnClickListener() {
                        @Override public void onClick(View view) {
                            getListener().onRenewSubscriptionClick(group);
                        }
                    });

                } else {
                    //show the renew button only when fewer than 30 days remain
                    int days = group.getDays();

                    if (group instanceof PremiumGroup) {
                        ((TextView)inactiveAdminTile.findViewById(R.id.inactive_header)).setText(getString(R.string.Premium_Group_Runtime));
                        inactiveText.setText(String.format(getString(R.string.premium_group_runtime_x), days));
                    } else {
                        ((TextView)inactiveAdminTile.findViewById(R.id.inactive_header)).setText(getString(R.string.Group_Runtime));
                        inactiveText.setText(String.format(getString(R.string.group_runtime_x), days));
                    }

                    // For example, 12 days left shows the renew button wired to
                    // onRenewSubscriptionClick, while 30 or more hides it.
                    if (days >= 30) {
                        inactiveAdminTile.findViewById(R.id.renew_package_button).setVisibility(View.GONE);
                    } else {
                        inactiveAdminTile.findViewById(R.id.renew_package_button).setVisibility(View.VISIBLE);
                        inactiveAdminTile.findViewById(R.id.renew_package_button).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                getListener().onRenewSubscriptionClick(group);
                            }
                        });
                    }
                }
            }  else {
                inactiveAdminTile.setVisibility(View.GONE);
                inactiveMemberTile.setVisibility(View.GONE);
            }
        } else {
            if (group.isInactive()) {
                if (group instanceof PremiumGroup) {
                    inactiveTextMember.setText(getString(R.string.This_premium_group_is_currently_inactive_because_the_admin_has_not_extended_their_premium_group_package_You_can_see_the_group_details_again_as_soon_as_the_admin_renews_their_premium_group_package));
                    inactiveMemberTile.setVisibility(View.VISIBLE);
                    inactiveAdminTile.setVisibility(View.GONE);
                } else {
                    inactiveTextMember.setText(getString(R.string.This_group_is_currently_inactive_because_the_admin_has_not_extended_their_premium_group_package_You_can_see_the_group_details_again_as_soon_as_the_admin_renews_their_group_package));
                    inactiveMemberTile.setVisibility(View.VISIBLE);
                    inactiveAdminTile.setVisibility(View.GONE);
                }
            } else {
                inactiveAdminTile.setVisibility(View.GONE);
                inactiveMemberTile.setVisibility(View.GONE);
            }
        }
    }

    private void initDescription(Group group) {
        // A null or empty description removes the whole tile instead of showing an empty one.
        if (group.getDescription() != null && !"".equals(group.getDescription())) {
            descriptionText.setText(group.getDescription());
        } else {
            descriptionTile.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {

        // Saves the menu and inflater before calling initMenu. This way, whichever of display() or
        // this callback runs, initMenu can inflate once an inflater is present.
        this.menu = menu;
        this.menuInflater = menuInflater;

        initMenu();

        // Applies the current color scheme through the host activity. The cast assumes the host
        // extends BaseActivity.
        if (getActivity() != null) {
            ((BaseActivity) getActivity()).applyAppColors(ColorSchemeFactory.get());
        }
        super.onCreateOptionsMenu(menu, menuInflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Every case except home uses the group field. That field is null if display() never
        // received a group.
        switch (item.getItemId()) {
            case android.R.id.home:
                getListener().onBackClick();
                return true;
            case R.id.action_settings:
                getListener().onGroupSettingsClick(group);
                return true;
            case R.id.action_share_code:
                getListener().onInviteClick(group);
                return true;
            case R.id.action_report_group:
                reportGroup(group.getGroupId());
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Shows the reporting dialog and passes the chosen report type and the group id to the
     * presenter. A successful report is then shown through displayReportingSuccess.
     */
    private void reportGroup(final int groupId) {
        ReportingUtil.INSTANCE.showReportingDialog(getActivity(),
                getString(R.string.report_group),
                getString(R.string.report_group_dialog_message),
                new ReportingUtil.ReportingClickListener() {
                    @Override public void onReportingClicked(Integer type) {
                        getListener().getGroupsPresenter().reportGroup(groupId, type);
                    }
                });
    }

    @Override
    public void displayReportingSuccess() {
        CustomToast.createCustomAndShowToast(getActivity(), getString(R.string.report_group_success));
    }

    /**
     * Implemented by the host. It receives the navigation and action callbacks and exposes the two
     * presenters this fragment uses to look up, join, leave, downgrade and report groups and to
     * read the authenticated user.
     */
    public interface Listener extends ToolbarListener {

        void onInviteClick(Group group);

        void onUpgradeClick(Group group);

        void onGroupSettingsClick(Group group);

        void onRenewSubscriptionClick(Group group);

        void onOldRankingsClicked(Group group);

        GroupsPresenter getGroupsPresenter();
        MainPresenter getMainPresenter();
    }
}
