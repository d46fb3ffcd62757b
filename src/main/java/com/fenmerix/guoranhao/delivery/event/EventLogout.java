package com.fenmerix.guoranhao.delivery.event;

import com.fenmerix.guoranhao.delivery.base.EventBase;

//退出登录事件
public class EventLogout implements EventBase {
}
