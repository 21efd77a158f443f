package list.listener;

import java.util.Vector;

import voice.VoiceItem;

/**
 * 列表变化监听器
 */
public interface ListChangeListener {
    /**
     * 当列表发生变化时调用
     *
     * @param newDataList 新的数据内容
     */
    void onItemsChanged(Vector<VoiceItem> newDataList);
}
