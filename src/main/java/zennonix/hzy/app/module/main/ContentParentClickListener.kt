/*
 * Handles a tap on a MainRecyclerAdapter row. In edit mode (isShowBianjiBase) it toggles the row's
 * bean in and out of the fragment's mListId, then updates the delete and select-all controls to
 * match. Outside edit mode it opens ZhaogzDetailActivity for the bean, unless the activity reports
 * a fast repeat click.
 */
package zennonix.hzy.app.module.main

import android.view.View

import cn.beldarix.baseframe.bean.ZhaozuInfoBean
import cn.beldarix.baseframe.widget.TypeFaceTextView

import zennonix.hzy.app.R

/**
 * 编辑信息的时候设置多选，否则打开司机详情
 */
class ContentParentClickListener(private val adapter: MainRecyclerAdapter, private val info: ZhaozuInfoBean):View.OnClickListener {

    override fun onClick(view: View?) {
        // The selection lives in two places that must stay in step: the bean's isSelectBase flag,
        // and whether the bean is in mListId.
        if (info.isShowBianjiBase){
            if (info.isSelectBase){
                info.isSelectBase=false
                adapter.fragment.mListId.remove(info)
            }else{
                info.isSelectBase=true
                adapter.fragment.mListId.add(info)
            }
            // The delete control is selected whenever at least one row is picked. Select-all reads
            // 清空 only when the count equals the list size. With 5 rows, 5 picked gives 清空 and 4
            // picked gives 全选.
            if (adapter.fragment.mListId.size>0){
                adapter.fragment.mView.findViewById<TypeFaceTextView>(R.id.delete_text).isSelected=true
                if (adapter.fragment.mListId.size==adapter.list.size){
                    adapter.fragment.mView.findViewById<TypeFaceTextView>(R.id.quanxuan_text).isSelected=true
                    adapter.fragment.mView.findViewById<TypeFaceTextView>(R.id.quanxuan_text).text="清空"
                }else{
                    adapter.fragment.mView.findViewById<TypeFaceTextView>(R.id.quanxuan_text).isSelected=false
                    adapter.fragment.mView.findViewById<TypeFaceTextView>(R.id.quanxuan_text).text="全选"
                }
            }else{
                adapter.fragment.mView.findViewById<TypeFaceTextView>(R.id.delete_text).isSelected=false
                adapter.fragment.mView.findViewById<TypeFaceTextView>(R.id.quanxuan_text).isSelected=false
                adapter.fragment.mView.findViewById<TypeFaceTextView>(R.id.quanxuan_text).text="全选"
            }

            // The refresh reruns the adapter's initView, which redraws each row's selector from
            // isSelectBase, so the toggled row shows its new state.
            adapter.mAdapter.notifyDataSetChanged()
        }else{
            if (!adapter.baseActivity.isFastClick()){
                // The detail screen gets type 3 when the fragment's entryType is 2, and 2
                // otherwise. It is tagged with the shared adapter's hash code, the same tag
                // HeaderIconClickListener uses.
                ZhaogzDetailActivity.newInstance(adapter.baseActivity,if (adapter.fragment.entryType==2)3 else 2,info.id,"司机详情",adapter.mAdapter.hashCode().toString(),info)
            }

        }
    }
}
