/*
 * Builds and inspects the answer map of a template, keyed by column id. getMapedItemContents puts
 * the plain answers into the map and then adds one ItemContent for each type 4 template item. It
 * gets those from getFormItemContents, which sorts the repeated contents and calls
 * getFromItemContent for each type 4 item. That method groups the repeated contents by index and
 * then by column id. The two find methods walk the template's items over such a map and collect
 * file contents that still need uploading. One of them also counts the file contents that are
 * already uploaded.
 */
package com.vallalor.android.mts.client.biz.template.utils;

import android.support.v4.util.ArrayMap;

import com.vallalor.android.mts.client.biz.protocal.entity.template.ItemContent;
import com.vallalor.android.mts.client.biz.protocal.entity.template.ItemContentExtra;
import com.vallalor.android.mts.client.biz.protocal.entity.template.ItemRepeatedContent;
import com.vallalor.android.mts.client.biz.protocal.entity.template.Template;
import com.vallalor.android.mts.client.biz.protocal.entity.template.TemplateItem;
import com.vallalor.android.mts.client.biz.protocal.entity.template.TemplateRepeatedItem;
import com.vallalor.android.mts.client.common.dialog.download.CtcFileUploadItem;
import com.vallalor.android.mts.client.util.TupleUtil;
import com.vallalor.android.mts.client.util.tuple.TwoTuple;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ItemContentUtils {


    public static ItemContent getFromItemContent(TemplateItem templateItem,
                                                 List<ItemRepeatedContent> itemRepeatedContents) {

        ItemContent ret = null;
        // Returns null for a non-type-4 item, for an item without repeated columns, or when no
        // repeated contents are supplied.
        if (templateItem != null
                && templateItem.getType() == 4
                && templateItem.getRepeatedItems() != null
                && templateItem.getRepeatedItems().size() != 0
                && itemRepeatedContents != null
                && itemRepeatedContents.size() != 0
                ) {
            // Nested map from row index to column id to content; for example, repeated columns "a"
            // and "b" with contents (a,0), (b,0) and (a,1) become {0:{a,b}, 1:{a}}.
            ArrayMap<Integer, ArrayMap<String, ItemRepeatedContent>> map = new ArrayMap<>();
            for (TemplateRepeatedItem templateRepeatedItem : templateItem.getRepeatedItems()) {
                String columnId = templateRepeatedItem.getId();
                for (ItemRepeatedContent repeatedContent : itemRepeatedContents) {
                    // Contents whose column id matches none of this item's repeated columns are
                    // dropped, and each content's column id must be non-null.
                    if (repeatedContent.getColumnId().equals(columnId)) {
                        ArrayMap<String, ItemRepeatedContent> tempMap;
                        if (map.containsKey(repeatedContent.getIndex())) {
                            tempMap = map.get(repeatedContent.getIndex());
                        } else {
                            tempMap = new ArrayMap<>();
                            map.put(repeatedContent.getIndex(), tempMap);
                        }
                        // index and columnid should be the location key
                        tempMap.put(repeatedContent.getColumnId(), repeatedContent);
                    }
                }
            }
            // map is never null here, so once the guard passes an ItemContent is returned, even if
            // no content matched and the map is empty.
            if (map != null) {
                ret = new ItemContent();
                ret.setType(4);
                ret.setColumnId(templateItem.getId());
                ItemContentExtra extra = new ItemContentExtra();
                extra.setRepeatedContents(map);
                ret.setExtra(extra);

            }
        }
        return ret;

    }

    /**
     * @param template template
     * @param items    repeated item contents, sorted by index in place
     * @return the form item contents built from the repeated item contents
     */
    public static ArrayList<ItemContent> getFormItemContents(Template template,
                                                             List<ItemRepeatedContent> items) {
        if (items != null) {
            // Sorts the caller's list itself, so the reordering is visible to the caller; every
            // index must be non-null for Integer.compareTo.
            Collections.sort(items, new Comparator<ItemRepeatedContent>() {
                @Override
                public int compare(ItemRepeatedContent lhs, ItemRepeatedContent rhs) {
                    return lhs.getIndex().compareTo(rhs.getIndex());
                }
            });
        }

        ArrayList<ItemContent> itemContents = new ArrayList<>();
        if (template != null) {
            // template.getItems() must be non-null; only type 4 items produce entries, and items
            // that get null back are left out.
            for (TemplateItem templateItem : template.getItems()) {
                if (templateItem.getType() == 4) {
                    ItemContent item = getFromItemContent(templateItem, items);
                    if (item != null) {
                        itemContents.add(item);
                    }
                }
            }
        }
        return itemContents;
    }


    /**
     * find all readytoupload item contents
     */
    public static ArrayList<CtcFileUploadItem> findReadytoUploadFiles(Template template, ArrayMap<String, ItemContent
            > itemContents) {
        ArrayList<CtcFileUploadItem> needToUploadFiles = new ArrayList<CtcFileUploadItem>();
        if (template != null) {
            // The scan is driven by the template's items, so map entries whose key is not a
            // template item id are never visited.
            for (TemplateItem item : template.getItems()) {

                ItemContent itemContent = null;
                if (itemContents != null) {
                    itemContent = itemContents.get(item.getId());
                }
                if (itemContent != null) {
                    // Types 4 and 24 are treated as containers; their own file flag is not
                    // checked, only their repeated entries, and a non-null extra is assumed to
                    // hold non-null repeated contents.
                    if (itemContent.getType() == 4 || itemContent.getType() == 24) {
                        ItemContentExtra extra = itemContent.getExtra();
                        if (extra != null) {
                            for (ArrayMap<String, ItemRepeatedContent> m : extra.getRepeatedContents().values()) {
                                for (ItemRepeatedContent itemRepeatedContent : m.values()) {
                                    if (itemRepeatedContent.isFileItemContent() && !itemRepeatedContent.isUploaded()) {
                                        // Repeated entries of type 24 are skipped even if they are
                                        // files that are not yet uploaded.
                                        if (itemRepeatedContent.getType() != 24) {
                                            needToUploadFiles.add(itemRepeatedContent);
                                        }
                                    }
                                }
                            }
                        }
                    } else {
                        if (itemContent.isFileItemContent() && !itemContent.isUploaded()) {
                            needToUploadFiles.add(itemContent);
                        }
                    }
                }

            }
        }
        return needToUploadFiles;
    }


    /**
     * 工作报告上报时用这个方法,添加已经上传的文件数量也包括在内
     * 便于直接判断没有文件需要上传的情况
     */
    public static TwoTuple<ArrayList<CtcFileUploadItem>, Integer> findWorkReportReadyToUploadFiles(Template template, ArrayMap<String, ItemContent
            > itemContents) {
        ArrayList<CtcFileUploadItem> needToUploadFiles = new ArrayList<CtcFileUploadItem>();
        // Counts file contents that are already uploaded, under the same filters as the pending
        // list; for example, two pending files and one uploaded one give a list of two and a count
        // of 1.
        int fileCount = 0;
        if (template != null) {
            for (TemplateItem item : template.getItems()) {

                ItemContent itemContent = null;
                if (itemContents != null) {
                    itemContent = itemContents.get(item.getId());
                }
                if (itemContent != null) {
                    if (itemContent.getType() == 4 || itemContent.getType() == 24) {
                        ItemContentExtra extra = itemContent.getExtra();
                        if (extra != null) {
                            for (ArrayMap<String, ItemRepeatedContent> m : extra.getRepeatedContents().values()) {
                                for (ItemRepeatedContent itemRepeatedContent : m.values()) {
                                    if (itemRepeatedContent.isFileItemContent()) {
                                        if (itemRepeatedContent.getType() != 24) {
                                            if (!itemRepeatedContent.isUploaded()) {
                                                needToUploadFiles.add(itemRepeatedContent);
                                            } else {
                                                ++fileCount;
                                            }
                                        }

                                    }
                                }
                            }
                        }
                    } else {
                        if (itemContent.isFileItemContent()) {
                            if (!itemContent.isUploaded()) {
                                needToUploadFiles.add(itemContent);
                            } else {
                                ++fileCount;
                            }
                        }

                    }
                }

            }
        }
        return TupleUtil.tuple(needToUploadFiles, fileCount);
    }


    /**
     * @param template     template
     * @param itemContents item contents stored the answers
     * @param formItems    form_item_contents stored the answers of the form type
     * @param reuseArrayMap that arraymap that could be reused, or reset.
     */
    public static ArrayMap<String, ItemContent> getMapedItemContents(Template template,
                                                                     List<ItemContent> itemContents,
                                                                     List<ItemRepeatedContent> formItems,
                                                                     ArrayMap<String, ItemContent> reuseArrayMap) {


        // A supplied map is cleared and filled in place, so the caller's earlier entries are lost
        // and the returned map is that same instance.
        ArrayMap<String, ItemContent> map = reuseArrayMap;
        if (map == null) {
            map = new ArrayMap<>();
        } else {
            map.clear();
        }

        if (itemContents != null) {
            for (ItemContent itemContent : itemContents) {
                // Plain answers come first; for a duplicate column id the later entry in the list
                // wins.
                map.put(itemContent.getColumnId(), itemContent);
            }
        }

        ArrayList<ItemContent> formContents = getFormItemContents(template, formItems);

        if (formContents != null && formContents.size() > 0) {
            for (ItemContent formContent : formContents) {
                // keyed by column id
                map.put(formContent.getColumnId(), formContent);
            }
        }

        return map;
    }


}
