package res;

import com.selridex.bosnie.R;

public class StringRes {
  public static final int authorized_entity = R.string.authorized_entity;
  public static final int sender_id = R.string.sender_id;
}
