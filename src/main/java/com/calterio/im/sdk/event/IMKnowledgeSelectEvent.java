/*
 * Carries one BaseKnowledgeBaseResponseModel.KnowledgeData, fixed at construction with no setter.
 */
package com.calterio.im.sdk.event;

import com.calterio.im.sdk.knowledgebase.base.BaseKnowledgeBaseResponseModel;

public class IMKnowledgeSelectEvent {
    private BaseKnowledgeBaseResponseModel.KnowledgeData knowledge;

    public IMKnowledgeSelectEvent(BaseKnowledgeBaseResponseModel.KnowledgeData knowledge) {
        this.knowledge = knowledge;
    }

    /**
     * Despite its name, this getter returns the KnowledgeData stored by the constructor.
     */
    public BaseKnowledgeBaseResponseModel.KnowledgeData getKnowledgeModel() {
        return knowledge;
    }
}
