/*
 * Shows one trip's detail: a header with date, time span, addresses, cost, saving, mileage and
 * duration, and a map with the GPS track drawn as a red line with start and end markers. The trip
 * arrives as a Parcelable in the fragment arguments; onCreateView fills the text views and then
 * draws the track. Drawing centres the map on the mean of the track points, then a delayed Handler
 * message zooms to a level chosen from the mileage. The share button in the host activity passes
 * the shown texts on to the share page.
 */
package com.dalritix.lichengbao.core.milerecord.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.overlayutil.OverlayManager;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.dalritix.lichengbao.BaseFragment;
import com.dalritix.lichengbao.R;
import com.dalritix.lichengbao.core.milerecord.model.GPSRecord;
import com.dalritix.lichengbao.core.milerecord.model.MileRecordDetail;
import com.dalritix.lichengbao.core.orderform.orderutils.DotOne;
import com.dalritix.lichengbao.core.visitor.activity.ShareActivity;
import com.dalritix.lichengbao.utils.UITool;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class MileDetailFragment extends BaseFragment {
    private View parentView;
    private MileRecordDetail mileRecordDetail;
    TextView tvorderTime, tv_start_address, tv_end_address, tvMillage, tvCost, tvTime, tvSave;
    MapView mMapView;
    BaiduMap mBaidumap;
    boolean isFirstLoc = true;
    private Polyline mPolyline;
    /**
     * Track in map coordinates, rebuilt on every drawLine call and also used to place the markers.
     */
    private List<LatLng> points = new ArrayList<LatLng>();
    public static final int ACTION_INPUT_PLACE = 1;
    private DecimalFormat df = new DecimalFormat("0.00");


    int nodeIndex = -1;
    OverlayManager routeOverlay = null;
    boolean useDefaultIcon = false;


    /**
     * Stores the trip under the key "orderItem" in the arguments, which onCreate reads back;
     * arguments survive the fragment being recreated by the system.
     */
    public static MileDetailFragment getInstance(MileRecordDetail mileRecordDetail) {    //获取当前fragment
        MileDetailFragment fragment = new MileDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("orderItem", mileRecordDetail);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActivity();
        if (getArguments() != null) {
            mileRecordDetail = getArguments().getParcelable("orderItem");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        parentView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_milerecord_detail, null);
        initView();
        initMap();

        return parentView;
    }

    private void initView() {
        tvorderTime = (TextView) parentView.findViewById(R.id.tv_order_time);
        tv_start_address = (TextView) parentView.findViewById(R.id.tv_start_address);
        tv_end_address = (TextView) parentView.findViewById(R.id.tv_end_address);
        mMapView = (MapView) parentView.findViewById(R.id.map_visitor);
        mBaidumap = mMapView.getMap();
        tvMillage = (TextView) parentView.findViewById(R.id.tv_miliage);
        tvCost = (TextView) parentView.findViewById(R.id.tv_cost);
        tvTime = (TextView) parentView.findViewById(R.id.tv_time);
        tvSave = (TextView) parentView.findViewById(R.id.tv_save);
        // Takes the first ten characters of startTime as the date; removing that prefix from both
        // times leaves only the clock parts, joined by a dash. A startTime shorter than ten
        // characters makes substring throw, and an endTime on another day keeps its own date text.
        String ymd = mileRecordDetail.startTime.substring(0, 10);
        tvorderTime.setText(ymd + "\t\t" + mileRecordDetail.startTime.replace(ymd, "") + "-" + mileRecordDetail.endTime.replace(ymd, ""));
        tv_start_address.setText(mileRecordDetail.startAddress);
        tv_end_address.setText(mileRecordDetail.endAddress);
        tvCost.setText(DotOne.dealDot_one(mileRecordDetail.cost));
        // Splits seconds into minutes and zero-padded seconds: 125 gives 2 and "05", shown as
        // 2'05''.
        String second = String.valueOf(mileRecordDetail.duration%60);
        if (second.length()<2)
            second = "0"+second;
        tvTime.setText(mileRecordDetail.duration/60 + "'" + second + "''");
        tvSave.setText(DotOne.dealDot_one(mileRecordDetail.costSaving));
        tvMillage.setText(DotOne.dealDot_No(mileRecordDetail.mileage));

        //分享
        TextView rightView = (TextView) getActivity().findViewById(R.id.tv_right);
        rightView.setVisibility(View.VISIBLE);
        rightView.setText(R.string.ssdk_oks_share);
        rightView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 跳往分享页面
                Intent intent = new Intent(getActivity(), ShareActivity.class);
                // Sends the already formatted texts, so the share page shows exactly what this
                // page shows.
                intent.putExtra("visitor_share_save", tvSave.getText().toString());
                intent.putExtra("tv_miliage", tvMillage.getText().toString());
                intent.putExtra("tv_cost", tvCost.getText().toString());
                intent.putExtra("tv_time", tvTime.getText().toString());
                UITool.openWindowRightIn(getActivity(), intent);
            }
        });
    }

    /**
     * 百度地图初始化，绘制行驶轨迹
     */
    private void initMap() {
        mMapView.showZoomControls(false);
        // Starts at a wide zoom; drawLine re-centres the map and the delayed message zooms in
        // later.
        mBaidumap.setMapStatus(MapStatusUpdateFactory.zoomTo(5));
        mBaidumap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        mBaidumap.setMyLocationConfigeration(new MyLocationConfiguration(MyLocationConfiguration.LocationMode.NORMAL, true, null));
        drawLine();

    }

    public void drawLine() {
        if (mBaidumap == null)
            return;
        // clear removes every overlay and points is emptied, so calling drawLine again does not
        // stack a second line or append old points.
        mBaidumap.clear();
        if (points != null)
            points.clear();
        // With no GPS points the method stops here, so the map stays at zoom 5 and no zoom message
        // is ever sent.
        if (mileRecordDetail == null || mileRecordDetail.GPSRecords == null || mileRecordDetail.GPSRecords.size() <= 0)
            return;
        List<GPSRecord> serverPoints = mileRecordDetail.GPSRecords;

        double lat = 0;
        double lon = 0;
        CoordinateConverter converter = new CoordinateConverter();
        // Raw GPS coordinates are converted to the Baidu map's coordinate system; the same
        // converter is reused by setting a new coord for each point.
        converter.from(CoordinateConverter.CoordType.GPS);
        for (GPSRecord serverPoint : serverPoints) {
            // A null or non-numeric latitude or longitude throws from Double.valueOf here.
            converter.coord(new LatLng(Double.valueOf(serverPoint.latitude), Double.valueOf(serverPoint.longitude)));
            LatLng desLatLng = converter.convert();
            points.add(desLatLng);
            lat += desLatLng.latitude;
            lon += desLatLng.longitude;
        }

        // The centre is the mean of all converted points, not the middle of their bounding box:
        // points (30, 120) and (32, 122) give (31, 121), and a track with many points bunched at
        // one end pulls the centre toward that end.
        LatLng centerPoint = new LatLng(lat / points.size(), lon / points.size());
        OverlayOptions ooPolyline = new PolylineOptions().width(12).color(0xaaFF0000).points(points);
        Polyline polyline = (Polyline) mBaidumap.addOverlay(ooPolyline);
        if (mPolyline != null)
            mPolyline.remove();
        mPolyline = polyline;
        // 加标记
        BitmapDescriptor bitmap = BitmapDescriptorFactory
                .fromResource(R.drawable.try_input_location);

        // Start and end markers share one icon; a one-point track puts both on the same spot.
        OverlayOptions option = new MarkerOptions()
                .position(points.get(0))
                .icon(bitmap);
        mBaidumap.addOverlay(option);
        OverlayOptions option2 = new MarkerOptions()
                .position(points.get(points.size() - 1))
                .icon(bitmap);
        mBaidumap.addOverlay(option2);
        MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(centerPoint);
        mBaidumap.animateMapStatus(u);
        // The zoom waits one second so the centring animation started just above can run first.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                handler.sendEmptyMessage(action_zoom);
            }
        }, 1000);

    }

    public static final int action_zoom = 5;
    /**
     * Created with the Looper of the thread that builds the fragment; only action_zoom messages
     * are handled.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case action_zoom:
                    int zoom = 10;
                    float mileage = 100;
                    try {
                        // A null mileage string throws too and is caught, leaving the default of
                        // 100.
                        mileage = Float.valueOf(mileRecordDetail.mileage);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Shorter trips get higher zoom; the map level is the table value plus 4. For
                    // example, 3 gives 12, then 16; 100 or an unparsable value gives 6, then 10;
                    // 500 and above gives 4, then 8.
                    if (mileage < 0.01)
                        zoom = 20;
                    else if (mileage < 0.02)
                        zoom = 19;
                    else if (mileage < 0.05)
                        zoom = 18;
                    else if (mileage < 0.1)
                        zoom = 17;
                    else if (mileage < 0.2)
                        zoom = 16;
                    else if (mileage < 0.5)
                        zoom = 15;
                    else if (mileage < 1)
                        zoom = 14;
                    else if (mileage < 2)
                        zoom = 13;
                    else if (mileage < 5)
                        zoom = 12;
                    else if (mileage < 10)
                        zoom = 11;
                    else if (mileage < 20)
                        zoom = 10;
                    else if (mileage < 25)
                        zoom = 9;
                    else if (mileage < 50)
                        zoom = 8;
                    else if (mileage < 100)
                        zoom = 7;
                    else if (mileage < 200)
                        zoom = 6;
                    else if (mileage < 500)
                        zoom = 5;
                    else
                        zoom = 4;
                    if (mBaidumap != null)
                        mBaidumap.animateMapStatus(MapStatusUpdateFactory.zoomTo(zoom+4), 1200);
                    break;
            }
        }
    };


    @Override
    public void onPause() {
        // Page analytics uses titlePage and pairs onPageEnd here with onPageStart in onResume.
        MobclickAgent.onPageEnd(titlePage);
        super.onPause();
        // The MapView is paused and resumed alongside the fragment, as the map SDK expects.
        mMapView.onPause();
    }

    @Override
    public void onResume() {
        MobclickAgent.onPageStart(titlePage);
        super.onResume();
        mMapView.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 还没到的缩放不再去动已销毁的地图
        handler.removeCallbacksAndMessages(null);
        //在onDestroy时执行mMapView.onDestroy()，实现地图生命周期管理
        mMapView.onDestroy();
    }

    /**
     * Page name reported to the analytics calls in onResume and onPause.
     */
    private String titlePage="里程详情";
}
