/*
 * Shows a catalog screen with three sections: tractors, implements, and an accessories section
 * that links out to a web page. On first creation it sends two web requests that both report back
 * to onServiceResponse, told apart by request code. parseResponse turns the details response into
 * the tractor, implement, accessory and model-name lists. changeTabAppearance and setListAdapter
 * then draw the chosen section into one two-column RecyclerView. Tractor filtering by model name
 * or horsepower range writes a separate display list, tmpListTractors, which is the list the
 * tractor adapter shows and the list openTractorDetails indexes into, so the two stay in step.
 */
package com.beltatix.customer.fragments;

import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.beltatix.customer.R;
import com.beltatix.customer.adapters.AutoCompleteStateAdapter;
import com.beltatix.customer.adapters.NayaBeltatixImpListAdaper;
import com.beltatix.customer.adapters.NayaBeltatixListAdaper;
import com.beltatix.customer.base.BaseFragment;
import com.beltatix.customer.constants.Extras;
import com.beltatix.customer.constants.JsonTags;
import com.beltatix.customer.interfaces.TopAndBottomItemShownInterface;
import com.beltatix.customer.interfaces.WebServiceCallback;
import com.beltatix.customer.models.ImplementsModel;
import com.beltatix.customer.models.InfoItemModel;
import com.beltatix.customer.models.ShowCaseModel;
import com.beltatix.customer.models.TractorModel;
import com.beltatix.customer.utils.MyShowCaseUtil;
import com.beltatix.customer.utils.Utilities;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NayaBeltatixFragment extends BaseFragment implements WebServiceCallback, TopAndBottomItemShownInterface {
  /**
   * Inflated once and kept, so when initUI runs again it returns the same hierarchy with its
   * listeners and loaded lists, and initViews does not run again.
   */
  private View view;
  private LinearLayout llCode,llCodeView;
  private Utilities utils;
  private RelativeLayout rlImpTr,rlImplements, rlTractors, rlAccessories,rlMainView;
  private ArrayList<ImplementsModel> listImplements = new ArrayList<>();
  private ArrayList<ImplementsModel> listAccessories = new ArrayList<>();
  private TextView txtImplements, txtTractors, txtAccessories, txtImplementsCount, txtTractorCount, txtAccessoriesCount, txt15hp, txt20_30hp, txt30_40hp, txt40_50hp, txt50_60hp, txt60_70hp;
  private ImageView imgImplements, imgTractor, imgAccessories, imgTop, imgBottom,imgCode;
  /**
   * Full tractor list from the last details response; the filters never change it, they only build
   * tmpListTractors from it.
   */
  private ArrayList<TractorModel> listTractors = new ArrayList<>();
  private RecyclerView rvNayaBeltatix;
  private TabLayout tlTractos;
  private LinearLayout llHP, llSearchModel,llContactDealer;
  private AutoCompleteTextView edtSearchModel;
  /**
   * Tractors currently on screen. It is either the same object as listTractors or a filtered copy,
   * and openTractorDetails reads from it by adapter position.
   */
  private ArrayList<TractorModel> tmpListTractors = new ArrayList<>();
  /**
   * Request code for the details call; the model listing call uses the literal 117.
   */
  private final int NAYA_BELTATIX_CALLBACK = 0;
  private int count = 0;
  /**
   * Id/name pairs, one per tractor parsed, used both as the model-name search source and to map
   * matching names back to tractor model ids.
   */
  private ArrayList<InfoItemModel> listModels = new ArrayList<>();
  /**
   * Makes the network fetch happen only on the first initViews pass.
   */
  private boolean isFirstTime = true;
  /**
   * Selected section: 1 implements, 2 tractors, 3 accessories (web link view). Defaults to
   * tractors.
   */
  private int curTabSelection = 2;
  private ArrayList<InfoItemModel> listPF04Models;

  @Override
  protected View initUI(LayoutInflater layoutInflater, ViewGroup container) {
    // Building only when view is null keeps views, listeners and tabs from being created twice on
    // the same fragment instance.
    if (view == null) {
      view = layoutInflater.inflate(R.layout.fragment_pf04_naya_beltatix, null);
      utils = Utilities.getInstance(getActivity());
      initViews();
    }
    return view;
  }


  private void initViews() {
    utils.recordScreenViews(getActivity(),"NayaBeltatixFragment","NayaBeltatixFragment");
    listPF04Models=new ArrayList<>();
    txtImplements = view.findViewById(R.id.txtImplements);
    txtTractors = view.findViewById(R.id.txtTractors);
    txtAccessories = view.findViewById(R.id.txtAccessories);

    txtImplementsCount = view.findViewById(R.id.txtImplementsCount);
    txtTractorCount = view.findViewById(R.id.txtTractorCount);
    txtAccessoriesCount = view.findViewById(R.id.txtAccessoriesCount);

    imgImplements = view.findViewById(R.id.imgImplements);
    imgTractor = view.findViewById(R.id.imgTractor);
    imgAccessories = view.findViewById(R.id.imgAccessories);
    imgTop = view.findViewById(R.id.imgTop);
    imgBottom = view.findViewById(R.id.imgBottom);

    rlImpTr=view.findViewById(R.id.rlImpTr);
    llCode= view.findViewById(R.id.llCode);
    imgCode=view.findViewById(R.id.imgCode);
    imgCode.setOnClickListener(this);
    llCodeView=view.findViewById(R.id.llCodeView);
    llCodeView.setOnClickListener(this);
    rlMainView=view.findViewById(R.id.rlMainView);

    txt15hp = view.findViewById(R.id.txt15hp);
    txt20_30hp = view.findViewById(R.id.txt20_30hp);
    txt30_40hp = view.findViewById(R.id.txt30_40hp);
    txt40_50hp = view.findViewById(R.id.txt40_50hp);
    txt50_60hp = view.findViewById(R.id.txt50_60hp);
    txt60_70hp = view.findViewById(R.id.txt60_70hp);

    txt15hp.setOnClickListener(this);
    txt20_30hp.setOnClickListener(this);
    txt30_40hp.setOnClickListener(this);
    txt40_50hp.setOnClickListener(this);
    txt50_60hp.setOnClickListener(this);
    txt60_70hp.setOnClickListener(this);

    tlTractos = view.findViewById(R.id.tlTractos);
    llHP = view.findViewById(R.id.llHP);
    llSearchModel = view.findViewById(R.id.llSearchModel);
    llContactDealer = view.findViewById(R.id.llContactDealer);
    // Starts hidden; changeTabAppearance shows it only for the implements section.
    llContactDealer.setVisibility(View.GONE);
    llContactDealer.setOnClickListener(this);

    rlImplements = view.findViewById(R.id.rlImplements);
    rlImplements.setOnClickListener(this);
    rlTractors = view.findViewById(R.id.rlTractors);
    rlTractors.setOnClickListener(this);
    rlAccessories = view.findViewById(R.id.rlAccessories);
    rlAccessories.setOnClickListener(this);

    rvNayaBeltatix = view.findViewById(R.id.rvNayaBeltatix);

    // Two columns for every section's adapter, since they all share this RecyclerView.
    GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2);
    rvNayaBeltatix.setLayoutManager(gridLayoutManager);

    view.findViewById(R.id.imgSearch).setOnClickListener(this);
    edtSearchModel = view.findViewById(R.id.edtSearchModel);

    // Tabs are added before the listener is attached, so TabLayout's automatic selection of the
    // first added tab does not trigger onTabChange during setup.
    setupTractorTab();
    tlTractos.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
      @Override
      public void onTabSelected(TabLayout.Tab tab) {
        onTabChange(tab.getPosition());
      }

      @Override
      public void onTabUnselected(TabLayout.Tab tab) {

      }

      @Override
      public void onTabReselected(TabLayout.Tab tab) {

      }
    });

    if (isFirstTime) {
      // Both requests share this fragment as callback and are told apart by request code (117
      // here, NAYA_BELTATIX_CALLBACK below), so their responses may arrive in either order.
      fetchPF04Models();
      fetchDetails();
    } else {
      // Later passes reuse the lists already held and only redraw the stored section.
      changeTabAppearance(curTabSelection);
    }
    isFirstTime = false;

  }

  /**
   * Feeds the model names to the search field's dropdown and wires its behaviour: it opens on
   * focus or touch, and clearing the text shows the full tractor list again.
   */
  private void setTextViewAdapter() {
    String[] arr = new String[listModels.size()];
    for (int i = 0; i < listModels.size(); i++) {
      arr[i] = listModels.get(i).getName();
    }
    // The adapter gets a copy, since its filter clears and refills the list it is given, and the
    // model search reads listModels. parseResponse calls this after every details response.
    AutoCompleteStateAdapter adapter = new AutoCompleteStateAdapter(getActivity(), R.layout.spinner_item, new ArrayList<>(listModels));
    edtSearchModel.setAdapter(adapter);
    edtSearchModel.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
          edtSearchModel.showDropDown();

        }
      }
    });
    edtSearchModel.addTextChangedListener(new android.text.TextWatcher() {
      public void afterTextChanged(Editable s) {
      }

      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      public void onTextChanged(CharSequence s, int start, int before, int count) {

        // Only the empty case filters here. Non-empty text is applied through the search icon or
        // setSearchModel, not on every keystroke.
        if (TextUtils.isEmpty(edtSearchModel.getText().toString())) {
          filterTractorsBasedOnModel("");
        }
      }
    });
    edtSearchModel.setOnTouchListener(new View.OnTouchListener() {

      @Override
      public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
          edtSearchModel.showDropDown();
        }
        // Returning false lets the field still handle the touch normally (focus, cursor) after the
        // dropdown is shown.
        return false;
      }
    });
  }

  private void fetchGeneralInfo() {
    // Replaces listModels wholesale, so a later model search would match against this list instead
    // of the one built by parseResponse.
    listModels = utils.getTractorModelsList(getActivity());
  }

  private void setupTractorTab() {
    // Titles come from a string array. onTabChange only acts on positions 0 (search by model) and
    // 1 (filter by HP).
    String[] tabTitles = getResources().getStringArray(R.array.arrTractorInfo);
    for (String tab : tabTitles) {
      tlTractos.addTab(tlTractos.newTab().setText(tab));
    }
  }

  private void onTabChange(int position) {
    utils.HideKeyboard(getActivity(), getContext(), edtSearchModel);
    // Position 0 reapplies whatever text is already in the search field. Position 1 starts on the
    // 20–30 HP chip.
    switch (position) {
      case 0:
        llHP.setVisibility(View.GONE);
        llSearchModel.setVisibility(View.VISIBLE);
        filterTractorsBasedOnModel(edtSearchModel.getText().toString());
        break;
      case 1:
        llHP.setVisibility(View.VISIBLE);
        llSearchModel.setVisibility(View.GONE);
        // Chip index 2 is the 20–30 range, matching the filter applied on the next line.
        changeRangeApperance(2);
        filterTractorsBasedOnHP("20_30");
        break;
    }
  }


  @Override
  public void onResume() {
    super.onResume();
    TitleBarFragment titleBarFragment = (TitleBarFragment) getFragment(R.id.headerContainer);
    if (titleBarFragment != null) {
      titleBarFragment.setHeaderTitleAndSideIcon(getString(R.string.naya_beltatix), false, true, R.drawable.ic_back, false, 0);
    }
    // changeTabAppearance resets tmpListTractors to the full list, so any model or HP filter is
    // dropped when the screen resumes, for example after returning from a details screen.
    changeTabAppearance(curTabSelection);
    setListAdapter(curTabSelection);
  }

  @Override
  public void onClick(View v) {
    super.onClick(v);
    Bundle args;
    switch (v.getId()) {
      case R.id.rlImplements:
        // changeTabAppearance sets the final visibility of llContactDealer for each section, so
        // this value is only interim.
        llContactDealer.setVisibility(View.VISIBLE);
        curTabSelection = 1;
        changeTabAppearance(curTabSelection);
        break;
      case R.id.llContactDealer:
        BranchLocatorFragment newFragment = new BranchLocatorFragment();
        args = new Bundle();
        // Opens the branch locator on the same container with Type set to 2, added to the back
        // stack.
        args.putInt(JsonTags.Type.name(), 2);
        newFragment.setArguments(args);
        replaceFragment(R.id.mainContainer, newFragment, "BranchLocatorFragment", true);
        break;
      case R.id.rlTractors:
        llContactDealer.setVisibility(View.VISIBLE);
        curTabSelection = 2;
        changeTabAppearance(curTabSelection);
        break;
      case R.id.rlAccessories:
        llContactDealer.setVisibility(View.GONE);
        curTabSelection = 3;
        changeTabAppearance(curTabSelection);
        break;
      case R.id.imgSearch:
        filterTractorsBasedOnModel(edtSearchModel.getText().toString());
        break;
      case R.id.txt15hp:
        changeRangeApperance(1);
        // Ranges are "min_max" strings parsed by filterTractorsBasedOnHP, with both ends
        // inclusive. The first chip uses 0 as its lower bound.
        filterTractorsBasedOnHP("0_15");
        break;
      case R.id.txt20_30hp:
        changeRangeApperance(2);
        filterTractorsBasedOnHP("20_30");
        break;
      case R.id.txt30_40hp:
        changeRangeApperance(3);
        filterTractorsBasedOnHP("30_40");
        break;
      case R.id.txt40_50hp:
        changeRangeApperance(4);
        filterTractorsBasedOnHP("40_50");
        break;
      case R.id.txt50_60hp:
        changeRangeApperance(5);
        filterTractorsBasedOnHP("50_60");
        break;
      case R.id.txt60_70hp:
        changeRangeApperance(6);
        filterTractorsBasedOnHP("60_70");
        break;
      case R.id.llCodeView:
        WebViewFragment webViewFragment=new WebViewFragment();
        Bundle bundle=new Bundle();
        // The accessories section has no list; tapping its panel opens this fixed page in the
        // in-app web view, titled with the screen name.
        bundle.putString(Extras.URL.name(),"https://brand-showcase.example/en");
        bundle.putString(Extras.TITLE.name(),getString(R.string.naya_beltatix));
        webViewFragment.setArguments(bundle);
        replaceFragment(R.id.mainContainer,webViewFragment,"WebViewFragment",true);
        break;
    }

  }

  /**
   * Empty input restores the full list. Otherwise each model name in listModels that contains the
   * text (case-sensitive) contributes every tractor whose model id equals that model's id,
   * ignoring case. For example, with "X4" typed, the name "X45 DI" (id "7") matches and adds every
   * tractor with model id "7".
   */
  private void filterTractorsBasedOnModel(String model) {
    utils.HideKeyboard(getActivity(), getContext(), edtSearchModel);
    if (utils.isEmptyString(model)) {
      tmpListTractors = listTractors;
    } else {
      tmpListTractors = new ArrayList<>();
      for (int i = 0; i < listModels.size(); i++) {
        InfoItemModel model2 = listModels.get(i);
        if (model2.getName().contains(model)) {
          String modelID = model2.getID();
          for (int j = 0; j < listTractors.size(); j++) {
            TractorModel tractorModel = listTractors.get(j);
            if (tractorModel.getModelID().equalsIgnoreCase(modelID)) {
              tmpListTractors.add(tractorModel);
            }
          }
        }
      }
    }
    // Always draws the tractor adapter, whatever section is stored in curTabSelection.
    setListAdapter(2);
  }

  /**
   * Splits the range at "_" and keeps tractors whose HP falls within both bounds. For example,
   * "20_30" gives min 20 and max 30, so HP 25 and HP 30 are kept and HP 31 is not. A string
   * without two integer parts would throw here.
   */
  private void filterTractorsBasedOnHP(String range) {
    tmpListTractors = new ArrayList<>();
    String[] item = range.split("_");
    Integer min = Integer.parseInt(item[0]);
    Integer max = Integer.parseInt(item[1]);
    for (int i = 0; i < listTractors.size(); i++) {
      TractorModel tractorModel = listTractors.get(i);
      // HPID is held as a string, so it is converted through the utility before the numeric
      // comparison.
      int hp = utils.validateIntValueToSave(tractorModel.getHPID());
      if (hp >= min && hp <= max) {
        tmpListTractors.add(tractorModel);
      }
    }
    setListAdapter(2);

  }

  /**
   * Resets all six HP chips to the plain style with no background, then highlights chip 1–6. Any
   * other position leaves every chip plain.
   */
  private void changeRangeApperance(int position) {
    // The single-argument setTextAppearance exists only from API 23, so older devices use the
    // Context overload.
    if (Build.VERSION.SDK_INT < 23) {
      txt15hp.setTextAppearance(getActivity(), R.style.Text_Normal_Bold_blue);
      txt20_30hp.setTextAppearance(getActivity(), R.style.Text_Normal_Bold_blue);
      txt30_40hp.setTextAppearance(getActivity(), R.style.Text_Normal_Bold_blue);
      txt40_50hp.setTextAppearance(getActivity(), R.style.Text_Normal_Bold_blue);
      txt50_60hp.setTextAppearance(getActivity(), R.style.Text_Normal_Bold_blue);
      txt60_70hp.setTextAppearance(getActivity(), R.style.Text_Normal_Bold_blue);
    } else {
      txt15hp.setTextAppearance(R.style.Text_Normal_Bold_blue);
      txt20_30hp.setTextAppearance(R.style.Text_Normal_Bold_blue);
      txt30_40hp.setTextAppearance(R.style.Text_Normal_Bold_blue);
      txt40_50hp.setTextAppearance(R.style.Text_Normal_Bold_blue);
      txt50_60hp.setTextAppearance(R.style.Text_Normal_Bold_blue);
      txt60_70hp.setTextAppearance(R.style.Text_Normal_Bold_blue);
    }

    txt15hp.setBackgroundDrawable(null);
    txt20_30hp.setBackgroundDrawable(null);
    txt30_40hp.setBackgroundDrawable(null);
    txt40_50hp.setBackgroundDrawable(null);
    txt50_60hp.setBackgroundDrawable(null);
    txt60_70hp.setBackgroundDrawable(null);

    switch (position) {
      case 1:
        if (Build.VERSION.SDK_INT < 23) {
          txt15hp.setTextAppearance(getActivity(), R.style.Text_Normal_Bold_green_with_background);
        } else {
          txt15hp.setTextAppearance(R.style.Text_Normal_Bold_green_with_background);
        }
        txt15hp.setBackgroundDrawable(getResources().getDrawable(R.drawable.background_text_view_green_border));
        break;
      case 2:
        if (Build.VERSION.SDK_INT < 23) {
          txt20_30hp.setTextAppearance(getActivity(), R.style.Text_Normal_Bold_green_with_background);
        } else {
          txt20_30hp.setTextAppearance(R.style.Text_Normal_Bold_green_with_background);

        }
        txt20_30hp.setBackgroundDrawable(getResources().getDrawable(R.drawable.background_text_view_green_border));
        break;
      case 3:
        if (Build.VERSION.SDK_INT < 23) {
          txt30_40hp.setTextAppearance(getActivity(), R.style.Text_Normal_Bold_green_with_background);
        } else {
          txt30_40hp.setTextAppearance(R.style.Text_Normal_Bold_green_with_background);

        }
        txt30_40hp.setBackgroundDrawable(getResources().getDrawable(R.drawable.background_text_view_green_border));
        break;
      case 4:
        if (Build.VERSION.SDK_INT < 23) {
          txt40_50hp.setTextAppearance(getActivity(), R.style.Text_Normal_Bold_green_with_background);
        } else {
          txt40_50hp.setTextAppearance(R.style.Text_Normal_Bold_green_with_background);

        }
        txt40_50hp.setBackgroundDrawable(getResources().getDrawable(R.drawable.background_text_view_green_border));
        break;
      case 5:
        if (Build.VERSION.SDK_INT < 23) {
          txt50_60hp.setTextAppearance(getActivity(), R.style.Text_Normal_Bold_green_with_background);
        } else {
          txt50_60hp.setTextAppearance(R.style.Text_Normal_Bold_green_with_background);

        }
        txt50_60hp.setBackgroundDrawable(getResources().getDrawable(R.drawable.background_text_view_green_border));
        break;
      case 6:
        if (Build.VERSION.SDK_INT < 23) {
          txt60_70hp.setTextAppearance(getActivity(), R.style.Text_Normal_Bold_green_with_background);
        } else {
          txt60_70hp.setTextAppearance(R.style.Text_Normal_Bold_green_with_background);

        }
        txt60_70hp.setBackgroundDrawable(getResources().getDrawable(R.drawable.background_text_view_green_border));
        break;
    }
  }

  /**
   * Sends the details request, which is answered with NAYA_BELTATIX_CALLBACK. When offline it
   * draws the tractor grid straight away from whatever listTractors holds.
   */
  private void fetchDetails() {
    if (utils.isInternetWorking(getContext()))
      utils.serviceCalls(getContext(), getResources().getString(R.string.NAYA_BELTATIX_URL), 1, "", true, NAYA_BELTATIX_CALLBACK, this, getString(R.string.loaderMsg));
    else {
      utils.showSnackBar(getActivity(), getString(R.string.InternetError), true);
      setListAdapter(2);
    }
  }

  /**
   * Sends the model listing request, answered with code 117; when offline it only shows the error
   * snackbar.
   */
  private void fetchPF04Models() {
    if (utils.isInternetWorking(getContext())){
      utils.serviceCalls(getContext(), getResources().getString(R.string.PF04_MODEL_LISTING_URL), 1, "", true, 117, this, getString(R.string.loaderMsg));}
    else {
      utils.showSnackBar(getActivity(), getString(R.string.InternetError), true);
    }
  }

  @Override
  public void onBackPressed() {
    popFragment(R.id.mainContainer);
  }

  /**
   * Both requests arrive here. Failure, an empty body, a false Status or a JSON error each end in
   * a snackbar, using the server's Message only when Status is false. A missing Status key makes
   * getBoolean throw, so it gets the generic message.
   */
  @Override
  public void onServiceResponse(boolean success, String message, int callBack) {
    if (success) {
      switch (callBack) {
        case NAYA_BELTATIX_CALLBACK:
          if (!TextUtils.isEmpty(message)) {
            try {
              JSONObject jsonObject = new JSONObject(message);
              if (jsonObject.getBoolean(JsonTags.Status.name())) {
                // Receives the raw string and parses it again, because parseResponse does its own
                // Status check and section selection.
                parseResponse(message);


              } else {
                utils.showSnackBar(getActivity(), jsonObject.getString(JsonTags.Message.name()), true);
              }
            } catch (JSONException e) {
              e.printStackTrace();
              utils.showSnackBar(getActivity(), getString(R.string.something_wrong), true);
            }
          } else {
            utils.showSnackBar(getActivity(), getString(R.string.something_wrong), true);

          }
          break;
        case 117:
          if (!TextUtils.isEmpty(message)) {
            try {
              JSONObject jsonObject = new JSONObject(message);
              if (jsonObject.getBoolean(JsonTags.Status.name())) {
                parsePF04Models(jsonObject.getJSONObject(JsonTags.Data.name()));
              } else {
                utils.showSnackBar(getActivity(), jsonObject.getString(JsonTags.Message.name()), true);
              }
            } catch (JSONException e) {
              e.printStackTrace();
              utils.showSnackBar(getActivity(), getString(R.string.something_wrong), true);
            }
          } else {
            utils.showSnackBar(getActivity(), getString(R.string.something_wrong), true);

          }
          break;
      }


    } else {
      utils.showSnackBar(getActivity(), getString(R.string.something_wrong), true);
    }
  }

  /**
   * Refills listPF04Models from the PF04List array, reading name, image URL and model id from each
   * element. Any exception is only printed, so a failure partway leaves the list holding the items
   * read before it.
   */
  private void parsePF04Models(JSONObject data) {
    try {
      listPF04Models.clear();
      JSONArray arrPF04 = data.getJSONArray(JsonTags.PF04List.name());
      if (arrPF04.length() > 0) {
        for (int i = 0; i < arrPF04.length(); i++) {
          JSONObject jsonObject = arrPF04.getJSONObject(i);
          InfoItemModel infoItemModel=new InfoItemModel();
          infoItemModel.setName(utils.getStringFromJsonObject(jsonObject, JsonTags.ModelName.name()));
          infoItemModel.setImageURL(utils.getStringFromJsonObject(jsonObject, JsonTags.ImageURL.name()));
          infoItemModel.setID(utils.getStringFromJsonObject(jsonObject, JsonTags.ModelId.name()));
          listPF04Models.add(infoItemModel);

          InfoItemModel infoItemModel1=new InfoItemModel();
          infoItemModel1.setName(utils.getStringFromJsonObject(jsonObject, JsonTags.ModelName.name()));
          infoItemModel1.setImageURL(utils.getStringFromJsonObject(jsonObject, JsonTags.ImageURL.name()));
          infoItemModel1.setID(utils.getStringFromJsonObject(jsonObject, JsonTags.ModelId.name()));
          listPF04Models.add(infoItemModel1);

        }

      }

    }catch (Exception e){
      e.printStackTrace();
    }
  }

  /**
   * Rebuilds all four lists from the details response, then picks the section to show and rebinds
   * the search dropdown. The selection and dropdown steps run even when parsing fails.
   */
  private void parseResponse(String message) {
    try {
      // New list objects are created rather than cleared, so any adapter built earlier keeps its
      // old list until setListAdapter builds a new one.
      listModels = new ArrayList<>();
      listTractors = new ArrayList<>();
      listImplements = new ArrayList<>();
      listAccessories = new ArrayList<>();
      JSONObject jsonObject = new JSONObject(message);
      if (jsonObject.getBoolean(JsonTags.Status.name())) {
        JSONObject objData = jsonObject.getJSONObject(JsonTags.Data.name());
        //Get Tractors
        JSONArray arrTractor = objData.getJSONArray(JsonTags.TractorList.name());
        if (arrTractor.length() > 0) {
          for (int i = 0; i < arrTractor.length(); i++) {
            JSONObject objTractor = arrTractor.getJSONObject(i);
            TractorModel tractor = new TractorModel();
            // Each key is optional; a missing key leaves that model field unset instead of
            // throwing.
            if (objTractor.has(JsonTags.ModelId.name())) {
              tractor.setModelID(objTractor.getString(JsonTags.ModelId.name()));
            }
            if (objTractor.has(JsonTags.TractorModel.name())) {
              tractor.setTractorModel(objTractor.getString(JsonTags.TractorModel.name()));
            }
            if (objTractor.has(JsonTags.HPId.name())) {
              tractor.setHPID(objTractor.getString(JsonTags.HPId.name()));
            }
            if (objTractor.has(JsonTags.TractorImageURL.name())) {
              tractor.setImageUrl(objTractor.getString(JsonTags.TractorImageURL.name()));
            }
            // One search entry per tractor, carrying the same id and name, which is what lets
            // filterTractorsBasedOnModel map a matched name back to tractors.
            InfoItemModel infoItemModel = new InfoItemModel();
            infoItemModel.setID(tractor.getModelID());
            infoItemModel.setName(tractor.getTractorModel());
            listModels.add(infoItemModel);
            listTractors.add(tractor);
          }
        }

        //Get Implements
        JSONArray arrImplements = objData.getJSONArray(JsonTags.ImplementList.name());
        if (arrImplements.length() > 0) {
          for (int j = 0; j < arrImplements.length(); j++) {
            JSONObject objImp = arrImplements.getJSONObject(j);
            ImplementsModel implementsModel = new ImplementsModel();
            if (objImp.has(JsonTags.Name.name())) {
              implementsModel.setName(objImp.getString(JsonTags.Name.name()));
            }
            if (objImp.has(JsonTags.Description.name())) {
              implementsModel.setDescription(objImp.getString(JsonTags.Description.name()));
            }
            if (objImp.has(JsonTags.Code.name())) {
              implementsModel.setCode(objImp.getString(JsonTags.Code.name()));
            }
            if (objImp.has(JsonTags.Id.name())) {
              implementsModel.setID(objImp.getString(JsonTags.Id.name()));
            }

            // The accessory flag is what openImplementDetails passes on, since implements and
            // accessories share ImplementsModel.
            implementsModel.setAccessory(false);
            listImplements.add(implementsModel);
          }
        }

        //Get Accessories
        JSONArray arrAcc = objData.getJSONArray(JsonTags.AccessoryList.name());
        if (arrAcc.length() > 0) {
          for (int k = 0; k < arrAcc.length(); k++) {
            JSONObject objAcc = arrAcc.getJSONObject(k);
            ImplementsModel acceModel = new ImplementsModel();
            if (objAcc.has(JsonTags.Name.name())) {
              acceModel.setName(objAcc.getString(JsonTags.Name.name()));
            }
            if (objAcc.has(JsonTags.Description.name())) {
              acceModel.setDescription(objAcc.getString(JsonTags.Description.name()));
            }
            if (objAcc.has(JsonTags.Id.name())) {
              acceModel.setID(objAcc.getString(JsonTags.Id.name()));
            }
            acceModel.setAccessory(true);
            listAccessories.add(acceModel);
          }
        }
      } else {
        utils.showSnackBar(getActivity(), jsonObject.getString(JsonTags.Message.name()), true);
      }

    } catch (JSONException e) {
      e.printStackTrace();
      utils.showSnackBar(getActivity(), getString(R.string.something_wrong), true);
    }
    // A Type argument chooses the starting section. Arguments without it show tractors but leave
    // curTabSelection as it was. No arguments reset it to tractors.
    if (getArguments() != null) {
      if (getArguments().containsKey(JsonTags.Type.name())) {
        curTabSelection = getArguments().getInt(JsonTags.Type.name());
        changeTabAppearance(curTabSelection);
      } else {
        changeTabAppearance(2);
      }
    } else {
      curTabSelection = 2;
      changeTabAppearance(curTabSelection);
    }
    // Runs after the lists are rebuilt so the dropdown gets the new model names.
    setTextViewAdapter();
  }

  /**
   * Resets all three section headers to regular grey text and plain icons, then highlights the
   * chosen one and sets the contact-dealer and search-bar visibility for it. Position 1 shows
   * contact-dealer and hides search, 2 shows search, and 3 hides both.
   */
  private void changeTabAppearance(int tabPosition) {
    utils.HideKeyboard(getActivity(), getContext(), edtSearchModel);

    if (Build.VERSION.SDK_INT < 23) {
      txtImplements.setTextAppearance(getActivity(), R.style.TEXT_OPEN_SANS_REGULAR);
      txtTractors.setTextAppearance(getActivity(), R.style.TEXT_OPEN_SANS_REGULAR);
      txtAccessories.setTextAppearance(getActivity(), R.style.TEXT_OPEN_SANS_REGULAR);
    } else {
      txtImplements.setTextAppearance(R.style.TEXT_OPEN_SANS_REGULAR);
      txtTractors.setTextAppearance(R.style.TEXT_OPEN_SANS_REGULAR);
      txtAccessories.setTextAppearance(R.style.TEXT_OPEN_SANS_REGULAR);
    }
    txtImplements.setTextColor(getResources().getColor(R.color.LIGHT_GRAY));
    txtImplements.setTypeface(txtImplements.getTypeface(), Typeface.NORMAL);

    txtTractors.setTextColor(getResources().getColor(R.color.LIGHT_GRAY));
    txtTractors.setTypeface(txtTractors.getTypeface(), Typeface.NORMAL);

    txtAccessories.setTextColor(getResources().getColor(R.color.LIGHT_GRAY));
    txtAccessories.setTypeface(txtAccessories.getTypeface(), Typeface.NORMAL);

    imgImplements.setImageResource(R.drawable.ic_implements);
    imgTractor.setImageResource(R.drawable.ic_tractor);
    imgAccessories.setImageResource(R.drawable.ic_code);

    switch (tabPosition) {
      case 1:
        llContactDealer.setVisibility(View.VISIBLE);
        llSearchModel.setVisibility(View.GONE);
        txtImplements.setTypeface(txtImplements.getTypeface(), Typeface.BOLD);
        txtImplements.setTextColor(getResources().getColor(R.color.GREEN));
        imgImplements.setImageResource(R.drawable.ic_implements_hover);
        break;
      case 2:
        llContactDealer.setVisibility(View.GONE);
        llSearchModel.setVisibility(View.VISIBLE);
        txtTractors.setTypeface(txtTractors.getTypeface(), Typeface.BOLD);
        txtTractors.setTextColor(getResources().getColor(R.color.GREEN));
        imgTractor.setImageResource(R.drawable.ic_tractor_hover);
        break;
      case 3:
        llContactDealer.setVisibility(View.GONE);
        llSearchModel.setVisibility(View.GONE);
        txtAccessories.setTypeface(txtAccessories.getTypeface(), Typeface.BOLD);
        txtAccessories.setTextColor(getResources().getColor(R.color.GREEN));
        imgAccessories.setImageResource(R.drawable.ic_code_hover);
        break;
    }
    // Leaving or re-entering any section drops the tractor filter; the tractor grid always comes
    // back unfiltered from here.
    tmpListTractors = listTractors;
    setListAdapter(tabPosition);
  }

  /**
   * Refreshes the implement and tractor counts, restores the default list layout, then attaches
   * the adapter for the section. Section 3 instead swaps the list area for the web-link panel.
   */
  private void setListAdapter(int tabPosition) {
    txtImplementsCount.setText(String.valueOf(listImplements.size()));
    txtTractorCount.setText(String.valueOf(listTractors.size()));
    rlImpTr.setVisibility(View.VISIBLE);
    llCode.setVisibility(View.GONE);
    rlMainView.setVisibility(View.VISIBLE);
    llCodeView.setVisibility(View.GONE);
    switch (tabPosition) {
      case 1:
        NayaBeltatixImpListAdaper adapter = new NayaBeltatixImpListAdaper(listImplements, this);
        rvNayaBeltatix.setAdapter(adapter);
        break;

      case 2:
        //Tractor Adapter
        NayaBeltatixListAdaper tractorAdapter = new NayaBeltatixListAdaper(tmpListTractors, this, true, false);
        rvNayaBeltatix.setAdapter(tractorAdapter);
        break;
      case 3:
        rlMainView.setVisibility(View.GONE);
        llCodeView.setVisibility(View.VISIBLE);
        break;
    }
    // Both scroll arrows start hidden after every redraw; the scroll callbacks below bring them
    // back.
    imgBottom.setVisibility(View.GONE);
    imgTop.setVisibility(View.GONE);
  }

  /**
   * The position must come from the current tractor adapter. Because every change to
   * tmpListTractors is followed by a new adapter, the index refers to the list on screen.
   */
  public void openTractorDetails(int position) {
    TractorModel tractorModel = tmpListTractors.get(position);
    TractorDetailsFragment tractorDetailsFragment = new TractorDetailsFragment();
    Bundle args = new Bundle();
    args.putString(Extras.TractorModel.name(), tractorModel.getTractorModel());
    args.putString(Extras.TractorID.name(), tractorModel.getModelID());
    tractorDetailsFragment.setArguments(args);
    replaceFragment(R.id.mainContainer, tractorDetailsFragment, "TractorDetailsFragment", true);
  }

  /**
   * Opens the shared implement/accessory details screen with the item's name, id and accessory
   * flag.
   */
  public void openImplementDetails(ImplementsModel implentmentModels) {
    //Implement/accessories details
    ImplementAcessoriesFragment implementAcessoriesFragment = new ImplementAcessoriesFragment();
    Bundle bundle = new Bundle();
    bundle.putString(Extras.SELECTED_ITEM.name(), implentmentModels.getName());
    bundle.putString(Extras.SELECTED_ID.name(), implentmentModels.getID());
    bundle.putBoolean(Extras.IS_ACCESSORY.name(), implentmentModels.isAccessory());
    implementAcessoriesFragment.setArguments(bundle);
    replaceFragment(R.id.mainContainer, implementAcessoriesFragment, "ImplementAcessoriesFragment", true);

  }

  @Override
  public void onBottomReached(int position) {
    // At the bottom only the up arrow shows; onTopReached does the reverse.
    imgBottom.setVisibility(View.GONE);
    imgTop.setVisibility(View.VISIBLE);
  }

  @Override
  public void onTopReached(int position) {
    imgBottom.setVisibility(View.VISIBLE);
    imgTop.setVisibility(View.GONE);
  }

  @Override
  public void onBottomLeft() {
    // Leaving an edge brings back that edge's arrow without hiding the other.
    imgBottom.setVisibility(View.VISIBLE);
  }

  @Override
  public void onTopLeft() {
    imgTop.setVisibility(View.VISIBLE);
  }

  /**
   * Builds a three-step guide over the tractors, implements and accessories headers, with dismiss
   * positions 0, 1 and 3, and hands it to MyShowCaseUtil under the given tag. Only the first two
   * steps get a tag and a Next label.
   */
  private void setShowcaseView(String tag) {
    ArrayList<ShowCaseModel> arrShowCase = new ArrayList<>();
    ShowCaseModel tractorBeltatix = new ShowCaseModel();
    tractorBeltatix.setTarget(rlTractors);
    tractorBeltatix.setMsgDismiss(getContext().getResources().getString(R.string.Next));
    tractorBeltatix.setContent(getActivity().getResources().getString(R.string.NAYA_TRACTOR_LISTING_DESCRIPTION));
    tractorBeltatix.setMsgSkip("Got it!");
    tractorBeltatix.setDismissPosition(0);
    tractorBeltatix.setTag(tag);
    ShowCaseModel implements_beltatix = new ShowCaseModel();
    implements_beltatix.setTarget(rlImplements);
    implements_beltatix.setContent(getString(R.string.NAYA_IMPLEMENTS_LISTING_DESCRIPTION));
    implements_beltatix.setTag(tag);
    implements_beltatix.setDismissPosition(1);
    implements_beltatix.setMsgDismiss(getContext().getResources().getString(R.string.Next));
    implements_beltatix.setMsgSkip("Got it!");

    ShowCaseModel startWrap = new ShowCaseModel();
    startWrap.setTarget(rlAccessories);
    startWrap.setContent(getString(R.string.NAYA_ACCESSORIES_LISTING_DESCRIPTION));
    startWrap.setMsgSkip("Got it!");
    startWrap.setDismissPosition(3);
    arrShowCase.add(tractorBeltatix);
    arrShowCase.add(implements_beltatix);
    arrShowCase.add(startWrap);

    MyShowCaseUtil.getInstance().setShowcase((AppCompatActivity) getActivity(), tag, arrShowCase);
  }

  /**
   * Positions 0 and 1 match the dismiss positions of the tractor and implements steps, switching
   * to implements and then accessories. Position 3 (the last step) changes nothing.
   */
  public void onShowCaseClick(int position) {
    switch (position) {
      case 0:
        changeTabAppearance(1);
        break;
      case 1:
        changeTabAppearance(3);
        break;
    }
  }


    /**
     * Puts the chosen name in the search field, closes the dropdown and filters by it. Setting
     * non-empty text does not trigger the empty-text filter in the watcher.
     */
    public void setSearchModel (String tag, String s,int pos){
      edtSearchModel.setText(s);
      edtSearchModel.dismissDropDown();
      filterTractorsBasedOnModel(s);
    }
  }
